package com.mirelor.treasure.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down searches the typed keyword again from the first page; pull up loads the next page.
 */
class SearchActivityRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final TreasureSearch searchActivity;

    SearchActivityRefreshListener(TreasureSearch searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        searchActivity.search(searchActivity.searchInput.getText().toString(), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        searchActivity.search(searchActivity.searchInput.getText().toString(), false);
    }
}
