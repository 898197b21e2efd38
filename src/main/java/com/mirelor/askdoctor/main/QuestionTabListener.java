/*
 * Shows or hides the red points on MyQuestionActivity's tabs by comparing the newest time reported
 * by QuestionListFragment with the user's stored last-click time.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.common.keys.AppSettings;

/**
 * 问题标签页变化监听器
 */
class QuestionTabListener implements QuestionListFragment.TabSwitchListener {
    final MyQuestionActivity activity;

    QuestionTabListener(MyQuestionActivity context) {
        activity = context;
    }

    @Override
    public void showMainHead(long curTime) {

    }

    @Override
    public void showCommTab(long curTime) {
        activity.lastCommTime = curTime;
        // Only a strictly newer time shows the dot; an equal time hides it.
        if (curTime > AppSettings.getInstance(activity).getMyCommLastClick(activity.getUserSn())) {
            activity.commRedPoint.setVisibility(View.VISIBLE);
        } else {
            activity.commRedPoint.setVisibility(View.GONE);
        }

    }

    @Override
    public void showAskTab(long curTime) {
        activity.lastAskTime = curTime;
        if (curTime > AppSettings.getInstance(activity).getMyAskLastClick(activity.getUserSn())) {
            activity.askRedPoint.setVisibility(View.VISIBLE);
            // The ask dot is shown, then cleared about a second later by AskTabDelayTask, which
            // also stores curTime as seen.
            new Thread(new AskTabDelayTask(this)).start();
        } else {
            activity.askRedPoint.setVisibility(View.GONE);
        }
    }
}
