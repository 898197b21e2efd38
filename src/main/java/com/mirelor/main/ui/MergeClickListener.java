/*
 * Merge button handler for the merge-data dialog: it records that merging was chosen and closes
 * the dialog, whose dismiss listener then acts on that flag.
 */
package com.mirelor.main.ui;

import android.app.Dialog;
import android.view.View;

class MergeClickListener implements View.OnClickListener {
    final SyncProgressActivity activity;
    final Dialog dialog;

    MergeClickListener(SyncProgressActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.mergeChosen = true;
        dialog.dismiss();
    }
}
