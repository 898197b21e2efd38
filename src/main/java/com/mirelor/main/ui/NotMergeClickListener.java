/*
 * Not-merge button handler for the merge-data dialog: it clears the merge flag and closes the
 * dialog, so the dismiss listener goes on to a plain sync.
 */
package com.mirelor.main.ui;

import android.app.Dialog;
import android.view.View;

class NotMergeClickListener implements View.OnClickListener {
    final SyncProgressActivity activity;
    final Dialog dialog;

    NotMergeClickListener(SyncProgressActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.mergeChosen = false;
        dialog.dismiss();
    }
}
