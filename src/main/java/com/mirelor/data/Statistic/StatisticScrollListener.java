package com.mirelor.data.Statistic;

import android.widget.AbsListView;

/**
 * The statistics list holds its three rows from the start, so scrolling loads nothing.
 */
class StatisticScrollListener implements AbsListView.OnScrollListener {
    final DataStatisticFragment fragment;

    StatisticScrollListener(DataStatisticFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
