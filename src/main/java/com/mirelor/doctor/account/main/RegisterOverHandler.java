/*
 * Handler for DoctorAccountRegisterOverActivity whose one recognized message, what 1, dismisses
 * the loading dialog when it is showing; every message then goes to the default Handler handling.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class RegisterOverHandler extends Handler {


    final DoctorAccountRegisterOverActivity activity;

    RegisterOverHandler(DoctorAccountRegisterOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
        super.handleMessage(msg);
    }
}
