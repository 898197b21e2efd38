/*
 * Makes the friend-request text field show its cursor as soon as it is touched.
 */
package com.mirelor.message.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * 显示光标的触摸监听器 * <p/>
 */
class CursorShowTouchListener implements View.OnTouchListener {
    final MessageFriendOperationActivity activity;

    CursorShowTouchListener(MessageFriendOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.contentEdit.setCursorVisible(true);
        // Returning false leaves the event unconsumed, so the EditText still does its own focus
        // and cursor handling.
        return false;
    }
}
