/*
 * Worker run on its own thread. It reads a code from SMS through the activity and, only when one
 * is found, posts it as message 1 to smsHandler for the main thread to fill in.
 */
package com.mirelor.user.main;

import com.mirelor.common.utils.StringUtils;

class SmsReadRunnable implements Runnable {
    private final SmsContentObserver observer;

    SmsReadRunnable(SmsContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        String smsCode = observer.activity.readCodeFromSms();

        if (!StringUtils.isEmpty(smsCode)) {
            observer.activity.smsHandler.obtainMessage(1, smsCode).sendToTarget();
        }
    }
}
