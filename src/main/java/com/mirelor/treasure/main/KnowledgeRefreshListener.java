/*
 * Passes the pull-to-refresh list's two gestures on to TreasureKnowledgeFragment.loadData. The
 * boolean tells loadData whether to start over or to continue from the pages it already has.
 */
package com.mirelor.treasure.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the knowledge list from page 1; pull up loads the next page.
 */
class KnowledgeRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final TreasureKnowledgeFragment knowledgeFragment;

    KnowledgeRefreshListener(TreasureKnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        knowledgeFragment.loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        knowledgeFragment.loadData(false);
    }
}
