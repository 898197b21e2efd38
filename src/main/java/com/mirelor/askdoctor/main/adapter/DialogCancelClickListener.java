/*
 * Handles the cancel button of the delete dialog: closes the dialog without touching the comment
 * or the adapter.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    final CommentListAdapter owner;
    final Dialog             dialog;

    DialogCancelClickListener(CommentListAdapter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
