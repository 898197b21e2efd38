/*
 * Resend countdown on the check-code screen, rescheduled once per second on resultHandler and
 * updating the button text each tick.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;

import java.util.Locale;

class ResendCountdownRunnable implements Runnable {
    private final UserCheckCodeActivity activity;

    ResendCountdownRunnable(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Each run lowers countdownSeconds by one. When the count reaches 0, it calls
        // resetTimerCount and stops rescheduling, so a count of 3 shows 2, then 1, then resets.
        activity.countdownSeconds--;
        //定义文本变化内容
        String sendAgain_String = activity.getResources().getString(R.string.get_check_code_again);
        if (activity.countdownSeconds == 0) {
            activity.resetTimerCount();
            return;
        }
        // Rescheduling happens only while time remains, so the chain of posts ends by itself at
        // zero.
        activity.resultHandler.postDelayed(activity.countdownRunnable, 1000);
        //设置文本通知内容
        activity.checkCode.setText(String.format(Locale.US, sendAgain_String, activity.countdownSeconds));
        // 倒计时小于50秒时显示联系电话提示
        if (activity.countdownSeconds < 50) {
            // Once fewer than 50 seconds remain, the contact phone tips are shown, and nothing
            // here hides them again.
            activity.phoneTipsLayout.setVisibility(View.VISIBLE);
        }
    }
}
