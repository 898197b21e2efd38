/*
 * When the dialog it is attached to is cancelled, tells the owning activity to cancel its file
 * chooser.
 */
package com.mirelor.insulink;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnCancelListener {
    final InsulinkActivity activity;

    CancelDialogListener(InsulinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.cancelFileChooser();
    }
}
