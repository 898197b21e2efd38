/*
 * Handles the confirm button of the delete dialog: starts the delete request for its comment, then
 * closes the dialog.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Dialog;
import android.view.View;

import com.mirelor.askdoctor.main.bean.UserCommentItem;

class DeleteConfirmClickListener implements View.OnClickListener {
    final CommentListAdapter      owner;
    final UserCommentItem item;
    final Dialog                  dialog;

    DeleteConfirmClickListener(CommentListAdapter owner, UserCommentItem item, Dialog dialog) {
        this.owner = owner;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        owner.deleteComment(item);
        // Dismissed after deleteComment returns, which includes the offline case where only a
        // toast was shown.
        dialog.dismiss();
    }
}
