/*
 * Main-thread end of the SMS auto-fill chain. SmsReadRunnable posts message 1 with the code as
 * obj, and this handler writes the code into a field and unregisters the SMS observer, so later
 * changes no longer trigger reads.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class SmsCodeHandler extends Handler {
    private final UserCheckCodeActivity activity;

    SmsCodeHandler(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // On the "typeRegister" page the code goes into phoneInput and elsewhere into
            // codeInput; typePage must not be null.
            String code = (String) msg.obj;
            (activity.typePage.equals("typeRegister") ? activity.phoneInput : activity.codeInput).setText(code);
            activity.getContentResolver().unregisterContentObserver(activity.smsObserver);
        }
        super.handleMessage(msg);
    }
}
