/*
 * Shows the soft keyboard for the value view's edit field when the timer fires.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/**
 * Shows the keyboard for the value field once the focus has settled.
 */
class FocusTimerTask extends TimerTask {
    final DataValueView valueView;

    FocusTimerTask(DataValueView valueView) {
        this.valueView = valueView;
    }

    @Override
    public void run() {
        final InputMethodManager imm = (InputMethodManager) valueView.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // TimerTask runs on the timer's thread, so the keyboard call is posted to the view's UI
        // thread.
        valueView.post(new Runnable() {
            @Override
            public void run() {
                imm.showSoftInput(valueView.valueEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }
}
