/*
 * Detects a touch held for five seconds: on ACTION_DOWN it starts a Timer that runs
 * LongPressTimerTask after 5000 ms, and lifting or cancelling before then stops that timer.
 */
package com.mirelor.settings.main;

import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

/**
 * 长按超过5秒触摸监听
 *
 */
class LongPressTouchListener implements View.OnTouchListener {

    final SettingsAboutMirelor owner;

    LongPressTouchListener(SettingsAboutMirelor owner) {
        this.owner  = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://Action_down时启动一个计时器
                // A fresh Timer is created on each press, because a cancelled Timer cannot
                // schedule tasks again.
                owner.versionTimer = new Timer();
                owner.versionTimer.schedule(new LongPressTimerTask(this),5*1000);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://当Action_Up或者Action_Cancel时将定时器停止
                if(owner.versionTimer != null){
                    owner.versionTimer.cancel();
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling also
        // receives it.
        return false;
    }
}
