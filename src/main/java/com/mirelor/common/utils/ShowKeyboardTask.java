/*
 * TimerTask that, when it fires, fetches the InputMethodManager from the view's context and
 * requests the soft keyboard for that view with no flags.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {

    final View view;

    ShowKeyboardTask(View v) {
        view = v;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

}
