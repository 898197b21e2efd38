/*
 * Deferred task that passes a saved push message string to the PushDispatcher obtained for the
 * main activity when it runs.
 */
package com.mirelor.main.ui;

import com.mirelor.common.push.PushDispatcher;

class PushDispatchRunnable implements Runnable {
    final MainActivity activity;
    final String pushMessage;

    PushDispatchRunnable(MainActivity activity, String pushMessage) {
        this.activity = activity;
        this.pushMessage = pushMessage;
    }

    @Override
    public void run() {
        PushDispatcher.getInstance(activity).dispatch(pushMessage);
    }
}
