/*
 * Raises the soft keyboard for the nickname input when its dialog appears on screen.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 当昵称对话框显示出来的事件处理
 *
 */
class ShowSoftInputListener implements DialogInterface.OnShowListener {
    final UserInfoSetting activity;
    final EditText inputText;

    ShowSoftInputListener(UserInfoSetting activity, EditText inputText) {
        this.activity = activity;
        this.inputText = inputText;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Waiting for onShow means the EditText is in a visible window. SHOW_IMPLICIT marks the
        // request as one the user did not make directly, so the system may decline it.
        imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
    }
}
