/*
 * Counts the resend button down once per second on the activity's uiHandler, reposting itself
 * until the shared countdown field reaches zero, then restoring 60 and re-enabling the button.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;

import java.util.Locale;

class CountdownTask implements Runnable {
    final DoctorAccountRegisterActivity activity;

    CountdownTask(DoctorAccountRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DoctorAccountRegisterActivity act = activity;
        int seconds = act.countdown;
        seconds = seconds - 1;
        act.countdown = seconds;
        String prompt = act.getResources().getString(R.string.get_check_code_again);
        // Example: a countdown of 1 becomes 0, so it resets to 60 and the label shows 60; a
        // countdown of 5 becomes 4, the task reposts for one second later and the label shows 4.
        if (act.countdown <= 0) {
            // 倒计时结束，重置秒数
            act.countdown = 60;
            // 允许点击发送按钮
            act.getCodeButton.setEnabled(true);
            // 移除倒计时任务
            act.uiHandler.removeCallbacks(act.countdownRunnable);
        } else {
            act.uiHandler.postDelayed(act.countdownRunnable,
                    1000);
        }
        act.getCodeButton.setText(String.format(Locale.US,
                prompt, act.countdown));
    }
}
