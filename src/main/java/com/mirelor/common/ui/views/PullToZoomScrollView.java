/*
 * A ScrollView that, while already at the top, scales up the first child of its content as the
 * finger keeps pulling down. It reports the pull distance in pixels to a TopViewListener and every
 * scroll change to a ScrollViewListener. The pulling flag and startY carry the gesture from one
 * move event to the next, and release or cancel restores the scale and reports 0.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 下拉放大顶部视图的ScrollView：在顶端继续下拉时放大内容的第一个子视图，并报告下拉距离
 */
public class PullToZoomScrollView extends ScrollView {

    /** 滚动监听 */
    public interface ScrollViewListener {
        void onScrollChanged(PullToZoomScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    /** 顶部视图下拉监听，参数为下拉距离(像素)，松手时为0 */
    public interface TopViewListener {
        void onChangeAlpha(int alpha);
    }

    private ScrollViewListener scrollViewListener;
    private TopViewListener topViewListener;
    /**
     * The finger y where the current pull began. It is valid only while pulling is true.
     */
    private float startY;
    /**
     * True from the first move at scroll position 0 until the finger goes back above startY, lifts
     * or is cancelled.
     */
    private boolean pulling;

    public PullToZoomScrollView(Context context) {
        super(context);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.scrollViewListener = listener;
    }

    public void SetTopViewListener(TopViewListener listener) {
        this.topViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * The view to zoom is the first child of the ScrollView's single child. It is null unless that
     * child is a ViewGroup with children.
     */
    private View getTopView() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup
                && ((ViewGroup) getChildAt(0)).getChildCount() > 0) {
            return ((ViewGroup) getChildAt(0)).getChildAt(0);
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View topView = getTopView();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The first move seen at the top only records the start point. That event, and any
                // move while the view is scrolled down, still goes to the normal scrolling.
                if (!pulling) {
                    if (getScrollY() == 0) {
                        pulling = true;
                        startY = ev.getY();
                    }
                    break;
                }
                // Half the finger travel, so the top view grows slower than the finger moves.
                int distance = (int) ((ev.getY() - startY) / 2);
                // Moving back above the start ends the pull and returns to normal scrolling. The
                // scale is left as it was until release.
                if (distance <= 0) {
                    pulling = false;
                    break;
                }
                if (topView != null && topView.getHeight() > 0) {
                    // For a 100px pull on a 400px top view the scale is 1.25.
                    float scale = 1 + (float) distance / topView.getHeight();
                    // Pivoting at the top makes the view grow downward and sideways while its top
                    // edge stays in place.
                    topView.setPivotY(0);
                    topView.setScaleX(scale);
                    topView.setScaleY(scale);
                }
                if (topViewListener != null) {
                    topViewListener.onChangeAlpha(distance);
                }
                // While pulling, the event is consumed, so the ScrollView does not also scroll.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an active pull is reset. The event then still reaches super so the
                // ScrollView can finish its own gesture.
                if (pulling) {
                    pulling = false;
                    if (topView != null) {
                        topView.setScaleX(1);
                        topView.setScaleY(1);
                    }
                    if (topViewListener != null) {
                        topViewListener.onChangeAlpha(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
