/*
 * Makes the RankingUser content EditText show its cursor as soon as the field is touched.
 */
package com.mirelor.rankinglist.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * 设置cursor可见
 */
class CursorVisibleTouchListener implements View.OnTouchListener {
    final RankingUser activity;

    CursorVisibleTouchListener(RankingUser user) {
        activity = user;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /** 监听到输入框的触摸事件，设置EditText的光标可见 **/
        activity.contentEdit.setCursorVisible(true);
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }
}
