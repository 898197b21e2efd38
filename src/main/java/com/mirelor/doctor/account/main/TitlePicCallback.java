package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.ResultCallback;
import com.mirelor.common.utils.ToastUtils;

import java.util.Map;

/**
 * Same flow as LicenseCallback, for the title proof picture. Only a returned http:// URL is kept as
 * titlePicUrl. A failure shows the license failure message.
 */
class TitlePicCallback implements ResultCallback {
    final DoctorAccountAuthenticationActivity activity;
    final String key;

    TitlePicCallback(DoctorAccountAuthenticationActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onResult(Map<String, String> data) {
        activity.uploadingTitle = false;
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
        String url = data.get(key);
        if (url != null && url.startsWith("http://")) {
            activity.titlePicUrl = url;
            VolleyNetClient.getClient(activity.appContext).loadImage(activity.titleProveView, activity.titlePicUrl);
        } else {
            ToastUtils.ToastMessage(activity, R.string.doctor_account_upload_license_fail);
        }
    }
}
