/*
 * Ticks a connection-recovery countdown. Each run lowers activity.countdown and shows the new
 * value. When the count reaches zero, it shows a timeout, resets the count to 60, hides the
 * progress layout and opens the not-connected dialog.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.R;

/**
 * 连接恢复倒计时
 */

class InsulinkRecoveryCountdown implements Runnable {
    final InsulinkRecoveryActivity activity;

    InsulinkRecoveryCountdown(InsulinkRecoveryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.countdown--;

        if (activity.countdown == 0) {
            activity.progressText.setText(activity.getString(R.string.search_time_out));
            activity.handler.removeCallbacks(activity.runnable);
            activity.countdown = 60;
            activity.stateText.setText(activity.getString(R.string.search_time_out));
            activity.showNotConnectDialog();
            activity.progressLayout.setVisibility(View.INVISIBLE);
        } else {
            // 继续执行
            activity.handler.postDelayed(activity.runnable, 1000);
            // The runnable reposts itself one second later; after a reset to 60, the timeout
            // branch comes on the 60th run.
            activity.progressText.setText("" + activity.countdown);
        }

    }

}
