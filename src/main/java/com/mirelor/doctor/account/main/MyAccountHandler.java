/*
 * Main-thread handler for DoctorAccountMyAccountActivity. It dismisses contentView when it
 * receives a message with what 1 while contentView is showing. Every message is also passed on to
 * the default handling.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class MyAccountHandler extends Handler {
    final DoctorAccountMyAccountActivity activity;

    MyAccountHandler(DoctorAccountMyAccountActivity doctorAccountMyAccountActivity) {
        this.activity = doctorAccountMyAccountActivity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // The isShowing check makes a repeated message with what 1 harmless.
        if (message.what == 1 && this.activity.contentView.isShowing()) {
            this.activity.contentView.dismiss();
        }
        super.handleMessage(message);
    }
}
