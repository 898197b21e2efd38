/*
 * Hides the QuestionDetailActivity soft keyboard as soon as its list starts moving, whether
 * dragged or flung; only the idle state leaves the keyboard alone.
 */
package com.mirelor.askdoctor.main;

import android.widget.AbsListView;

/**
 * 滑动添加图片的列表时收起键盘
 */
class AddPicScrollListener implements AbsListView.OnScrollListener {
    final QuestionDetailActivity activity;

    AddPicScrollListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            activity.hideSoftInput();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
