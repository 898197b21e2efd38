/*
 * Opens the soft keyboard for EditNicknameDialog's nickname field once the dialog is shown, after
 * initViews has given that field focus.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputListener implements DialogInterface.OnShowListener {

    final EditNicknameDialog dialog;

    ShowSoftInputListener(EditNicknameDialog dialog) {

        this.dialog = dialog;

    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline the
        // request.
        InputMethodManager imm = (InputMethodManager) dialog.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
              /* 显示输入法 */
        imm.showSoftInput(dialog.nicknameEdit, InputMethodManager.SHOW_IMPLICIT);
    }
}
