/*
 * Sums each vertical scroll delta into the activity's scrollPosition and toggles the toolbar
 * against half the screen height. autoLoad records whether the toolbar is shown, so each hide or
 * show fires once per crossing.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.ObservableWebView;

/**
 * 根据滚动距离隐藏或显示工具栏
 */
class WebViewScrollHandler implements ObservableWebView.ScrollListener {
    final StudyArticalDetailActivity activity;

    WebViewScrollHandler(StudyArticalDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void onScroll(int deltaX, int deltaY) {
        int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();

        // With a 1920-pixel-high screen the threshold is 960, and a position of exactly 960
        // triggers neither branch.
        int offset = screenHeight / 2;
        activity.scrollPosition += deltaY;
        if (activity.autoLoad && activity.scrollPosition > offset) {
            activity.hideToolbar();
            activity.autoLoad = false;
        } else if (!activity.autoLoad && activity.scrollPosition < offset) {
            activity.showToolbar();
            activity.autoLoad = true;
        }
    }
}
