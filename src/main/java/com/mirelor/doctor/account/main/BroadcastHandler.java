/*
 * Dismisses the bank activity's loading dialog on message 1, but only if the dialog exists and is
 * still showing, so a late or repeated message does nothing.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the loading dialog once the bank card save has answered.
 */
class BroadcastHandler extends Handler {
    final DoctorAccountBankActivity activity;

    BroadcastHandler(DoctorAccountBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
