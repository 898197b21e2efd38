/*
 * Runs on the UI thread to hide the ask-tab red point and save lastAskTime as the user's last seen
 * ask time.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.common.keys.AppSettings;

class AskTabResetTask implements Runnable {
    /**
     * The AskTabDelayTask that posted this task; three hops lead from here to MyQuestionActivity.
     */
    final AskTabDelayTask activity;

    AskTabResetTask(AskTabDelayTask context) {
        activity = context;
    }

    @Override
    public void run() {
        activity.activity.activity.askRedPoint.setVisibility(View.GONE);
        AppSettings.getInstance(activity.activity.activity).setMyAskastClick(activity.activity.activity.getUserSn(), activity.activity.activity.lastAskTime);
    }
}
