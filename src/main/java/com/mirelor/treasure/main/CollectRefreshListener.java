package com.mirelor.treasure.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the collected articles from page 1; pull up loads the next page.
 */
class CollectRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final TreasureCollectFragment collectFragment;

    CollectRefreshListener(TreasureCollectFragment collectFragment) {
        this.collectFragment = collectFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        collectFragment.loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        collectFragment.loadData(false);
    }
}
