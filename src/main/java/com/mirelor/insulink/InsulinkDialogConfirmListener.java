/*
 * Confirm handler that first cancels the activity's pending file chooser and then closes the
 * dialog.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.view.View;

/**
 * 确定
 */
class InsulinkDialogConfirmListener implements View.OnClickListener {
    final InsulinkActivity activity;
    final Dialog dialog;

    InsulinkDialogConfirmListener(InsulinkActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        activity.cancelFileChooser();
        dialog.dismiss();
    }
}
