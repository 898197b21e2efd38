/*
 * UI-thread handler for DoctorAccountRegisterActivity that dispatches on msg.what: 1 fills the
 * code field with the string in msg.obj, 2 dismisses the loading dialog if it is showing, and 3
 * disables the get-code button and starts the countdown runnable.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler {
    final DoctorAccountRegisterActivity activity;

    RegisterHandler(DoctorAccountRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // msg.obj must be a String here; SmsCodeReader sends an empty string when no code
                // was found, which clears the field.
                String verificationCode = (String) msg.obj;
                activity.checkCodeInput.setText(verificationCode);
                break;
            case 2:
                if (activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                }
                break;
            case 3:
                // 禁用发送按钮
                activity.getCodeButton.setEnabled(false);
                // Posting runs CountdownTask at once; it then reposts itself each second until the
                // count reaches zero.
                activity.uiHandler.post(activity.countdownRunnable);
            default:
                break;
        }
    }
}
