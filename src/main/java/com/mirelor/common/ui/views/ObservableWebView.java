/*
 * A WebView that reports each scroll step to one optional listener as the change in x and y since
 * the previous position.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可监听滚动的WebView
 */
public class ObservableWebView extends WebView {

    /** 滚动监听，参数为本次滚动的距离 */
    public interface ScrollListener {
        void onScroll(int deltaX, int deltaY);
    }

    private ScrollListener scrollListener;

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The deltas are new minus old. Scrolling from 100 to 160 reports deltaY 60, and it is
            // positive when the content scrolls down.
            scrollListener.onScroll(l - oldl, t - oldt);
        }
    }
}
