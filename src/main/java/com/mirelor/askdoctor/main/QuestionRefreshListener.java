/*
 * Routes pull gestures of the question detail list to the activity's loaders according to its
 * currentType.
 */
package com.mirelor.askdoctor.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新当前tab，上拉加载当前tab的下一页
 */
class QuestionRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final QuestionDetailActivity activity;

    QuestionRefreshListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When currentType is "1", comments are reloaded; any other value, null included, reloads
        // the question detail instead.
        if ("1".equals(activity.currentType)) {
            activity.loadComments(true);
        } else {
            activity.loadQuestionDetail(true);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling up always pages comments, whatever the current tab.
        activity.loadComments(false);
    }
}
