package com.mirelor.study.studypagers;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Used once no more pages follow: the only pull (down) reloads from page 1.
 */
class PullStartRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    final IndicatorFragment fragment;

    PullStartRefreshListener(IndicatorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.loadData(false);
    }
}
