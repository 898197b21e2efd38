/*
 * Closes the dialog it was built with when clicked, and does nothing else.
 */
package com.mirelor.data.main;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog and does nothing else.
 */
class DataOperationDismissClickListener implements View.OnClickListener {

    final DataOperationActivity activity;

    final Dialog dialog;

    DataOperationDismissClickListener(DataOperationActivity activity, Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}
