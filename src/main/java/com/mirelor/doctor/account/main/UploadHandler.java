/*
 * Handles the upload progress messages for the authentication screen on the handler's looper. A
 * what of 200 shows the uploading dialog, and a what of 201 closes it and acts on the result text
 * in obj. Any other what value reaches only the base handler.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.views.ToastUtils;

class UploadHandler extends Handler {
    final DoctorAccountAuthenticationActivity activity;

    UploadHandler(DoctorAccountAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                activity.loadingDialog.show(activity.hostActivity, activity.getResources().getString(R.string.user_card_head_photo_uploading));
                break;
            case 201:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
                    activity.loadingDialog.dismiss();
                // obj must be non-null for 201. "ok" shows a success toast, sends a login-origin
                // screen on to target 15000, then finishes; "err" only shows a toast; any other
                // text just closes the dialog.
                if ("ok".equals(msg.obj.toString())) {
                    ToastUtils.showToast(activity.hostActivity, R.string.doctor_account_authentication_upload_ok_hint,
                            ToastUtils.DNUSHORT);
                    if (activity.fromType != null && "login".equals(activity.fromType)) {
                        ActivityLauncher.getInstance(activity.hostActivity).showActivity(15000, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    activity.finish();
                } else if ("err".equals(msg.obj.toString())) {
                    ToastUtils.showToast(activity.hostActivity, R.string.user_card_head_photo_uploading_error,
                            ToastUtils.DNUSHORT);
                }
                break;
        }
        super.handleMessage(msg);
    }
}
