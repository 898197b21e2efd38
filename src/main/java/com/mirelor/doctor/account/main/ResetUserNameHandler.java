/*
 * Handler for DoctorAccountResetUserNameActivity that dismisses the loading dialog on message 1,
 * which ResetUserNameCallback sends on both outcomes, then applies the default Handler handling.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class ResetUserNameHandler extends Handler {
    final DoctorAccountResetUserNameActivity activity;

    ResetUserNameHandler(DoctorAccountResetUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
