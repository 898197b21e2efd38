package com.mirelor.common.ui.activities;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener that cancels the file chooser and dismisses the dialog.
 *
 * 对话框点击事件，取消文件选择并关闭对话框
 */
class DialogConfirmListener implements View.OnClickListener {

    private final GeneralWebViewActivity activity;
    private final Dialog dialog;

    DialogConfirmListener(GeneralWebViewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.cancelFileChooser();
        dialog.dismiss();
    }
}
