/*
 * A TimerTask that asks the input method service to show the soft keyboard for the given field
 * once the timer fires.
 */
package com.mirelor.data.test;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowSoftInputTask extends TimerTask {
    final TestActivity activity;
    final EditText editText;

    ShowSoftInputTask(TestActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        // The manager is taken from the field's own context, and flag 0 requests a plain show;
        // this runs on the Timer's thread rather than the UI thread.
        InputMethodManager inputManager =
                (InputMethodManager) editText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText,0);
    }
}
