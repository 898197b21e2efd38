/*
 * Publishes the team list's scroll state in the static ExpertTeamAdapter.LV_STATE and, when
 * scrolling stops, asks the activity's adapter to redraw so rows are rebound under the idle state.
 */
package com.mirelor.askdoctor.main;

import android.widget.AbsListView;

import com.mirelor.askdoctor.main.adapter.ExpertTeamAdapter;

/**
 * 团队医生列表控制
 */
final class TeamScrollListener implements AbsListView.OnScrollListener{
    final ExpertTeamActivity activity;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        //nothing to do
    }

    TeamScrollListener(ExpertTeamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ExpertTeamAdapter.LV_STATE = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
