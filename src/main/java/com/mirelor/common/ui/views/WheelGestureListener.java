/*
 * Translates touch gestures on a WheelView into scrolling. A press during motion halts it, a drag
 * moves the wheel directly, and a fling starts the view's Scroller over a bounded range.
 * startScrolling then hands the animation to the view.
 */
package com.mirelor.common.ui.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动的手势监听
 */
class WheelGestureListener extends GestureDetector.SimpleOnGestureListener {

    /** 滑动控件对象 */
    final WheelView wheelView;

    /**
     * 构造函数
     * @param wheelView 滑动控件对象
     */
    WheelGestureListener(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        /*
         * 正在滚动时，按下即停止滚动
         */
        if(wheelView.scrolling) {
            /*
             * 停止当前的滑动
             */
            wheelView.scroller.forceFinished(true);

            // The Scroller is force-finished first, so stopScrolling sees no remaining motion.
            // Returning true marks the press as consumed.
            wheelView.stopScrolling();
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        wheelView.prepareScrolling();
        // GestureDetector reports distanceY as positive when the finger moves up, so it is negated
        // to match the direction doScroll expects.
        wheelView.doScroll((int) -distanceY);
        return true;
    }


    /**
     * The fling starts from the wheel's absolute position: item 3 with 80px rows and offset 12
     * gives 3*80+12 = 252.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        /*
         * wheelView.scrollingOffset: 滚动轮正在移动的偏移
         * wheelView.currentItem 当前选中项，getItemHeight()为单个Item的高度
         */
        wheelView.lastScrollY = wheelView.currentItem * wheelView.getItemHeight() + wheelView.scrollingOffset;
        /*
         * 当循环模式时，使用最大的Int值Integer.MAX_VALUE 作为边界，否则根据元素个数和Item高度计算边界
         */
        int maxY = wheelView.cyclic ? Integer.MAX_VALUE :  wheelView.adapter.getItemsCount() * wheelView.getItemHeight();
        // Cyclic wheels get practically unbounded limits from minus to plus Integer.MAX_VALUE.
        // Other wheels are bounded by items times row height, such as 10 items of 80px giving 0 to
        // 800.
        int minY = wheelView.cyclic ? - maxY : 0;
        // The velocity is halved and negated to match the scroll direction, and horizontal motion
        // is pinned to zero.
        wheelView.scroller.fling(0, wheelView.lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);

        wheelView.startScrolling(0);
        return true;
    }
}
