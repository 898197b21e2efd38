/*
 * Background step that waits one second, then hands AskTabResetTask to the UI thread through the
 * red-point view's post queue.
 */
package com.mirelor.askdoctor.main;

import android.os.SystemClock;

class AskTabDelayTask implements Runnable {
    final QuestionTabListener activity;

    AskTabDelayTask(QuestionTabListener context) {
        activity = context;
    }

    @Override
    public void run() {
        SystemClock.sleep(1000);
        activity.activity.askRedPoint.post(new AskTabResetTask(this));
    }
}
