/*
 * OnWheelScrollListener whose start and finish callbacks are empty; WheelPickerDialog attaches one
 * instance to every wheel it builds.
 */
package com.mirelor.common.ui.views;

/**
 * OnWheelScrollListener的空实现，滚动开始和结束时不做处理
 */
class WheelScrollAdapter implements OnWheelScrollListener {
    /** 外部类对象 */
    final WheelPickerDialog owner;

    WheelScrollAdapter(WheelPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {

    }

    @Override
    public void onScrollingFinished(WheelView wheelView) {

    }
}
