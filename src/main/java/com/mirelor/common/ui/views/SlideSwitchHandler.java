/*
 * A Handler that turns every message, whatever its what value, into a change notification. It
 * calls the SlideSwitch's onChangedListener with the switch, its current state and true, when a
 * listener is set.
 */
package com.mirelor.common.ui.views;

import android.os.Handler;
import android.os.Message;

/**
 * SlideSwitch切换通知Handler
 */
class SlideSwitchHandler extends Handler {

    /** SlideSwitch对象 */
    final SlideSwitch slideSwitch;

    /**
     * 构造函数
     * @param slideSwitch 对象
     */
    SlideSwitchHandler(SlideSwitch slideSwitch) {
        this.slideSwitch = slideSwitch;
    }

    @Override
    public void handleMessage(Message msg) {
        if(slideSwitch.onChangedListener != null) {
            slideSwitch.onChangedListener.onChanged(slideSwitch, slideSwitch.getState(), true);
        }
    }
}
