package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.NetClient2;
import com.mirelor.common.utils.ResultCallback;
import com.mirelor.common.utils.ToastUtils;

import java.util.Map;

/**
 * Same flow as LicenseCallback, for the title proof picture. A null result is kept as titlePicUrl,
 * which SubmitClickListener treats as missing. A failure shows the license failure message.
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
        activity.titlePicUrl = data.get(key);
        if (activity.titlePicUrl != null && activity.titlePicUrl.startsWith("http://")) {
            NetClient2.getClient(activity.appContext).loadImage(activity.titleProveView, activity.titlePicUrl);
        } else {
            ToastUtils.ToastMessage(activity, R.string.doctor_account_upload_license_fail);
        }
    }
}
