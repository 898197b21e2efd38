/*
 * Android Handler that, on any message, tells the owning SimpleListFragment's pull-to-refresh list
 * that refreshing has finished.
 */
package com.mirelor.study.fragments;

import android.os.Handler;
import android.os.Message;

class ListRefreshHandler extends Handler {
    final SimpleListFragment fragment;

    ListRefreshHandler(SimpleListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        fragment.listView.onRefreshComplete();
    }
}
