/*
 * Closes the dialog when the cancel option is tapped, without calling any ChoiceListener method
 * and without reading the chooser it holds.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;

/**
 * 取消选项的点击事件。
 */
class CancelOptionClickListener implements View.OnClickListener {
    final PhotoChooserDialog chooser;
    final Dialog dialog;

    CancelOptionClickListener(PhotoChooserDialog chooser, final Dialog dialog) {
        this.chooser = chooser;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
