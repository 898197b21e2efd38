/*
 * Content observer for DoctorAccountRegisterActivity that starts a new SmsCodeReader thread on
 * every change notification, so the SMS read runs off the handler passed to the constructor.
 */
package com.mirelor.doctor.account.main;

import android.database.ContentObserver;
import android.os.Handler;

class SmsCodeObserver extends ContentObserver {
    final DoctorAccountRegisterActivity activity;

    SmsCodeObserver(DoctorAccountRegisterActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        new Thread(new SmsCodeReader(this)).start();
    }
}
