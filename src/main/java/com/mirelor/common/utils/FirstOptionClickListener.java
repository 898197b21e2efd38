/*
 * Handles the first option, which showDialog wires only outside avatar mode. It calls onFirstClick
 * and then closes the dialog; with no callback set the tap does nothing.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;

/**
 * 第一个选项的点击事件。
 */
class FirstOptionClickListener implements View.OnClickListener {
    final PhotoChooserDialog chooser;
    final Dialog dialog;

    FirstOptionClickListener(PhotoChooserDialog chooser, final Dialog dialog) {
        this.chooser = chooser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (chooser.listener != null) {
            chooser.listener.onFirstClick(); // 快速
            dialog.dismiss();
        }
    }
}
