/*
 * Sends pull gestures on the saved list to its activity. Pulling down calls
 * loadSavedArticles(true) and pulling up calls loadSavedArticles(false).
 */
package com.mirelor.doctor.information.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the saved articles, pull up loads the next page.
 */
class FavoriteRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DoctorInfoSaveActivity owner;

    FavoriteRefreshListener(DoctorInfoSaveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadSavedArticles(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadSavedArticles(false);
    }
}
