/*
 * Hands each pull of the expert-team list to ExpertTeamActivity.loadData, passing true for a pull
 * from the top and false for a pull from the bottom; the refresh view argument is not used.
 */
package com.mirelor.askdoctor.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 专家团列表：下拉刷新，上拉加载更多
 */
class ExpertTeamRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final ExpertTeamActivity activity;

    ExpertTeamRefreshListener(ExpertTeamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadData(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.loadData(false);
    }
}
