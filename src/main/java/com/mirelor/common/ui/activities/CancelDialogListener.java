package com.mirelor.common.ui.activities;

import android.content.DialogInterface;

/**
 * Cancels the file chooser when the dialog is cancelled.
 *
 * 对话框取消时取消文件选择
 */
class CancelDialogListener implements DialogInterface.OnCancelListener {

    private final GeneralWebViewActivity activity;

    CancelDialogListener(GeneralWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelFileChooser();
    }
}
