package com.mirelor.data.main;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog and does nothing else.
 */
class DataOperationDismissListener2 implements View.OnClickListener {

    final DataOperationActivity activity;

    final Dialog dialog;

    DataOperationDismissListener2(DataOperationActivity activity, Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
    }
}
