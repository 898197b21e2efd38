/*
 * Closes the given dialog, then opens ActivityLauncher screen 2201 from the data operation
 * activity; the dialog is held only so it can be dismissed on click.
 */
package com.mirelor.data.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

class DataOperationAddUserListener implements View.OnClickListener {

    final DataOperationActivity activity;

    final Dialog dialog;

    DataOperationAddUserListener(DataOperationActivity activity, Dialog dialog) {

        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();
        ActivityLauncher.getInstance(activity).
                showActivity(2201);
    }
}
