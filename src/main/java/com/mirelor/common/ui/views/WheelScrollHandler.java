/*
 * Drives a WheelView's motion after release, one message at a time. Each message advances the
 * Scroller, scrolls by the change since the last step, and reposts itself until the Scroller
 * finishes. It then aligns items when what is 0, or finishes scrolling otherwise.
 */
package com.mirelor.common.ui.views;

import android.os.Handler;
import android.os.Message;

/**
 * 滚动Handler，当手指释放时，由该Handler接管接下来的对齐操作
 */
class WheelScrollHandler extends Handler {
    /** 滚轮控件对象 */
    final WheelView wheelView;

    /**
     * 构造函数
     * @param wheelView 控件对象
     */
    WheelScrollHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public void handleMessage(Message msg) {
        /*
         * 获取实时的Y值
         */
        wheelView.scroller.computeScrollOffset();
        int currY = wheelView.scroller.getCurrY();
        // The step is lastScrollY minus currY; going from 300 to 288 gives 12. That step goes to
        // doScroll, and lastScrollY moves on to 288.
        int delta = wheelView.lastScrollY - currY;
        wheelView.lastScrollY = currY;
        if (delta != 0) {
            /*
             * 进行滚动操作
             */
            wheelView.doScroll(delta);
        }

        // Within one pixel of the target, the Scroller is forced finished so the loop ends instead
        // of creeping toward the final position.
        if (Math.abs(currY - wheelView.scroller.getFinalY()) < 1) {
            //滚动要完成的部分
            currY = wheelView.scroller.getFinalY();
            wheelView.scroller.forceFinished(true);
        }
        // Reposts with the same what value, so the phase carries across steps until the Scroller
        // reports it is finished.
        if (!wheelView.scroller.isFinished()) {
            wheelView.scrollHandler.sendEmptyMessage(msg.what);
        } else if (msg.what == 0) {
            wheelView.alignItems();
        } else {
            wheelView.finishScrolling();
        }
    }
}
