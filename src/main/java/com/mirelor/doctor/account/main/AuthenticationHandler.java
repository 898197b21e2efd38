/*
 * Drives the loading dialog of DoctorAccountAuthenticationActivity from messages. Message 200
 * opens the dialog with the waiting text, and message 201 closes it and shows a success toast only
 * when obj equals "ok", otherwise the error hint. Other message codes fall through to the base
 * Handler.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

/**
 * Shows the loading dialog when a submit starts (200) and closes it with the result (201, obj
 * "ok" or "err").
 */
class AuthenticationHandler extends Handler {
    final DoctorAccountAuthenticationActivity activity;

    AuthenticationHandler(DoctorAccountAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 200) {
            activity.loadingDialog.show(activity, activity.getString(R.string.waiting));
        } else if (msg.what == 201) {
            activity.loadingDialog.dismiss();
            // Calling equals on the literal keeps a null obj on the error branch.
            if ("ok".equals(msg.obj)) {
                ToastUtils.ToastMessage(activity, activity.getString(R.string.doctor_account_upload_success));
            } else {
                ToastUtils.ToastMessage(activity, activity.getString(R.string.doctor_account_hint_error));
            }
        }
        super.handleMessage(msg);
    }
}
