package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.ResultCallback;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.R;
import com.mirelor.user.main.UserApiUrls;

import java.util.Map;

class HeadPhotoCallback implements ResultCallback {
    final DoctorAccountAuthenticationActivity activity;
    final String key;

    HeadPhotoCallback(DoctorAccountAuthenticationActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public void onResult(Map<String, String> data) {

        if (data.get(key).startsWith("http://")) {
            VolleyNetClient.getClient(activity.appContext).clearCache("");
            // The image is reloaded from the URL built from the user's sn, not from the returned
            // value, after the client cache is cleared.
            VolleyNetClient.getClient(activity.appContext).loadImage(activity.headPhotoView, UserApiUrls.getUserHeadPhotoUrl(activity.activeUser.getSn()));
        } else {
            ToastUtils.ToastMessage(activity, R.string.doctor_account_upload_head_fail);
        }
        activity.uploadingHeadPhoto = false;
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
            activity.loadingDialog.dismiss();
    }
}
