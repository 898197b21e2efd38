/*
 * Keeps touch gestures on the et_doctor_new_active_info field from being taken by its grandparent
 * container. It does this by asking the grandparent not to intercept while a touch is in progress.
 * Touches on any other view are ignored.
 */
package com.mirelor.doctor.account.main;

import android.view.MotionEvent;
import android.view.View;

import com.mirelor.R;

class ActiveInfoTouchListener implements View.OnTouchListener {
    final DoctorAccountNewActiveActivity activity;

    ActiveInfoTouchListener(DoctorAccountNewActiveActivity doctorAccountNewActiveActivity) {
        this.activity = doctorAccountNewActiveActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (view.getId() != R.id.et_doctor_new_active_info) {
            return false;
        }
        // Every event for the field, including the first down, sets the no-intercept request.
        // Returning false leaves normal handling to the field itself.
        view.getParent().getParent().requestDisallowInterceptTouchEvent(true);
        // Masking with 255 keeps only the action code and drops the pointer-index bits. Action 1
        // is ACTION_UP, which gives interception back to the grandparent when the finger lifts.
        switch (motionEvent.getAction() & 255) {
            case 1:
                view.getParent().getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            default:
                return false;
        }
    }
}
