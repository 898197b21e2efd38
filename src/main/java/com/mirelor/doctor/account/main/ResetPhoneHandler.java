/*
 * Handler for DoctorAccountResetPhoneNumberActivity: message 100 dismisses the loading dialog if
 * it is showing, and message 200 writes the String from msg.obj into the code field;
 * ResetPhoneSmsReader sends the 200 messages.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class ResetPhoneHandler extends Handler {
    final DoctorAccountResetPhoneNumberActivity activity;

    ResetPhoneHandler(DoctorAccountResetPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 100:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 200:
                // The reader sends an empty string when no code was found, which clears the field.
                String verificationCode = (String) msg.obj;
                activity.codeInput.setText(verificationCode);
                break;
        }
        super.handleMessage(msg);
    }
}
