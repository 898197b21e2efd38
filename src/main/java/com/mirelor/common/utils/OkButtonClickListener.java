/*
 * Runs the optional OK callback from TipsDialog and then always dismisses the dialog, so a null
 * listener still lets the button close it.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;

/**
 * 提示对话框确定按钮的点击事件。
 */
final class OkButtonClickListener implements View.OnClickListener {

    final TipsDialog.OkListener listener;
    final Dialog dialog;

    OkButtonClickListener(TipsDialog.OkListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.okListener();
        }
        dialog.dismiss();
    }
}
