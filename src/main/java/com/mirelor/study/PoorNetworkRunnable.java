/*
 * Runs on the UI thread after a POOR bandwidth report. It shows the poor-network toast through the
 * fragment's activity, then sends message 1 so StudyLoadingHandler hides the loading layout.
 */
package com.mirelor.study;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class PoorNetworkRunnable implements Runnable {
    final BandwidthStateListener bandwidthListener;

    PoorNetworkRunnable(BandwidthStateListener networkListener) {
        this.bandwidthListener = networkListener;
    }

    @Override
    public void run() {

        ToastUtils.ToastMessage(bandwidthListener.studyFragment.activity,
                R.string.network_poor_notify);
        bandwidthListener.studyFragment.loadingHandler.sendEmptyMessage(1);
    }
}
