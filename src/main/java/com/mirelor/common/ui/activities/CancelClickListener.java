package com.mirelor.common.ui.activities;

import android.app.Dialog;
import android.view.View;

/**
 * The chooser's cancel button: cancels the dialog, so its cancel listener cancels the file chooser.
 *
 * 取消选择图片
 */
class CancelClickListener implements View.OnClickListener {

    private final GeneralWebViewActivity activity;
    private final Dialog dialog;

    CancelClickListener(GeneralWebViewActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
