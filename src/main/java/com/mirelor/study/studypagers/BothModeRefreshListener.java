package com.mirelor.study.studypagers;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Used while more pages follow: pull down reloads from page 1, pull up appends the next page.
 */
class BothModeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final IndicatorFragment fragment;

    BothModeRefreshListener(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(true);
    }
}
