package com.mirelor.study.studypagers;

import android.os.Handler;
import android.os.Message;

/**
 * Message 0 ends the list's pull-to-refresh, after a load ended or could not start.
 */
class IndicatorHandler extends Handler {
    final IndicatorFragment fragment;

    IndicatorHandler(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 && fragment.listView != null) {
            fragment.listView.onRefreshComplete();
        }
    }
}
