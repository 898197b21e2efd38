/*
 * Dismiss callback that makes the owning activity hide the soft keyboard each time the dialog
 * closes, however it was dismissed.
 */
package com.mirelor.data.main;

import android.content.DialogInterface;

class DataOperationDismissListener implements DialogInterface.OnDismissListener {
    final DataOperationActivity activity;

    DataOperationDismissListener(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.hideSoftInput();
    }
}
