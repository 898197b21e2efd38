/*
 * Connects the pull gestures on the category article list to its activity. Pulling down calls
 * loadArticles(true) and pulling up calls loadArticles(false); that flag is the only difference.
 */
package com.mirelor.doctor.information.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the category's first page, pull up loads the next page.
 */
class ArticleListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DoctorArticleListActivity owner;

    ArticleListRefreshListener(DoctorArticleListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadArticles(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.loadArticles(false);
    }
}
