/*
 * Background loop that ticks the account-security countdown by posting an empty message 0 to the
 * activity's countdownHandler once a second.
 */
package com.mirelor.user.main;

import android.os.SystemClock;

class AccountSecurityCountdownRunnable implements Runnable {
    private final AccountSecurityInputCodeActivity activity;

    AccountSecurityCountdownRunnable(AccountSecurityInputCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The loop never lowers countdown itself and sleeps between posts, so it must run off the
        // main thread and ends only after other code brings countdown to 0.
        while (activity.countdown > 0) {
            SystemClock.sleep(1000);
            activity.countdownHandler.sendEmptyMessage(0);
        }
    }
}
