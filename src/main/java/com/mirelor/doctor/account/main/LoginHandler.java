/*
 * Main-thread handler for DoctorAccountLoginActivity. It dismisses the loading dialog when it
 * receives a message with what 1 while the dialog is showing. Every message is also passed on to
 * the default handling.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class LoginHandler extends Handler {
    final DoctorAccountLoginActivity activity;

    LoginHandler(DoctorAccountLoginActivity doctorAccountLoginActivity) {
        this.activity = doctorAccountLoginActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // The isShowing check makes a repeated message with what 1 harmless.
        if (message.what == 1 && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        super.handleMessage(message);
    }
}
