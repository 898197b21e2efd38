/*
 * Turns both pull gestures of TreasureSearchFragment's result list into a call to search with the
 * keyword currently in searchInput.
 */
package com.mirelor.treasure.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Either pull searches the typed keyword for the next page (the list only pulls up).
 */
class SearchFragmentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final TreasureSearchFragment searchFragment;

    SearchFragmentRefreshListener(TreasureSearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The keyword is read at pull time, so text edited since the last search is what gets
        // searched.
        searchFragment.search(searchFragment.searchInput.getText().toString());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        searchFragment.search(searchFragment.searchInput.getText().toString());
    }
}
