/*
 * Handler for DoctorAccountResetPasswordActivity that dismisses the loading dialog on message code
 * 1111 and passes every message on to the default Handler handling.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class ResetPasswordHandler extends Handler {
    final DoctorAccountResetPasswordActivity activity;

    ResetPasswordHandler(DoctorAccountResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1111) {
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
