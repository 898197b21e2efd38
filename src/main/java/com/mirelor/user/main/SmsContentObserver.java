/*
 * Reacts to content changes by starting a fresh thread that runs SmsReadRunnable, which keeps the
 * read off the handler's thread.
 */
package com.mirelor.user.main;

import android.database.ContentObserver;
import android.os.Handler;

class SmsContentObserver extends ContentObserver {
    /**
     * Package-private so SmsReadRunnable can call the activity.
     */
    final UserCheckCodeActivity activity;

    SmsContentObserver(UserCheckCodeActivity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        new Thread(new SmsReadRunnable(this)).start();
    }
}
