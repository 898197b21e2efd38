/*
 * Moves focus to the reply box once the detail list is scrolled past its first row.
 */
package com.mirelor.askdoctor.main;

import android.widget.AbsListView;

class DetailScrollListener implements AbsListView.OnScrollListener {
    final QuestionDetailActivity activity;

    DetailScrollListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // onScroll fires repeatedly while scrolling, so focusReplyEdit is called again on every
        // callback for as long as firstVisibleItem stays above 0.
        if (firstVisibleItem > 0) {
            activity.focusReplyEdit();
        }
    }
}
