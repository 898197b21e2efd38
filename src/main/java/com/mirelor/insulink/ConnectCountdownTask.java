/*
 * Ticks the connect screen's search countdown by taking one off the activity's shared countdown
 * field. At zero it cancels the pending search callback, resets the counter to 60, shows the
 * timeout text and hides the progress view. It then opens the failure dialog and shows the fail
 * view. Otherwise it reposts the search runnable one second later and shows the remaining count.
 */
package com.mirelor.insulink;

import android.view.View;
import android.widget.TextView;

import com.mirelor.R;

/**
 * 胰岛仪搜索倒计时任务，超时后提示连接失败。
 */
class ConnectCountdownTask implements Runnable {
    final ConnectInsulinkActivity activity;

    ConnectCountdownTask(final ConnectInsulinkActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.countdown--;
        TextView view;
        int visibility;
        if (activity.countdown == 0) {
            activity.handler.removeCallbacks(activity.searchRunnable);
            // The counter is put back to 60 here so a later search begins from a full count
            // instead of staying at zero.
            activity.countdown = 60;
            activity.stateView.setText(activity
                    .getString(R.string.search_time_out));
            activity.progressLayout.setVisibility(View.INVISIBLE);
            activity.showConnectFailDialog();
            view = activity.failToConnectView;
            visibility = View.VISIBLE;
        } else {
            activity.handler.postDelayed(
                    activity.searchRunnable, 1000L);
            activity.progressTextView.setText(""
                    + activity.countdown);
            view = activity.failToConnectView;
            visibility = View.GONE;
        }
        // Both branches pick the same view; they differ only in its visibility.
        view.setVisibility(visibility);

    }
}
