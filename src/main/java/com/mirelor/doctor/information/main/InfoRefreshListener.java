/*
 * Sends both pull gestures on the scroll view to the same category request. The scroll view has no
 * further pages to load.
 */
package com.mirelor.doctor.information.main;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Either pull reloads the article categories.
 */
class InfoRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    final DocInfo_InfoFragment owner;

    InfoRefreshListener(DocInfo_InfoFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        owner.requestArticleCategories();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        owner.requestArticleCategories();
    }
}
