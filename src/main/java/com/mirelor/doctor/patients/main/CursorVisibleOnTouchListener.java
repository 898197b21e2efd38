/*
 * Makes the activity's content input show its cursor whenever the view this listener is attached
 * to is touched.
 */
package com.mirelor.doctor.patients.main;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸输入框时显示光标
 *
 *
 */
class CursorVisibleOnTouchListener implements View.OnTouchListener {
    final DoctorOperationActivity activity;

    CursorVisibleOnTouchListener(DoctorOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.contentInput.setCursorVisible(true);

        // Returning false leaves the touch unconsumed, so the touched view still handles it as
        // usual, for example to take focus.
        return false;
    }

}
