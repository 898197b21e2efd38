/*
 * Content observer that, on every reported change, starts a new background thread running
 * ResetPhoneSmsReader, so the SMS read does not run on the observer's handler thread.
 */
package com.mirelor.doctor.account.main;

import android.database.ContentObserver;
import android.os.Handler;

class ResetPhoneSmsObserver extends ContentObserver {
    final DoctorAccountResetPhoneNumberActivity activity;

    ResetPhoneSmsObserver(DoctorAccountResetPhoneNumberActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        new Thread(new ResetPhoneSmsReader(this)).start();
    }
}
