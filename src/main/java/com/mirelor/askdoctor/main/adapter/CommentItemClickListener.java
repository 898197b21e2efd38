/*
 * Forwards a tap on a comment row to the owning adapter's user-click listener with the commenter's
 * name, user_sn and adapter position, where the first comment is position 1 because of the spacer
 * row.
 */
package com.mirelor.askdoctor.main.adapter;

import android.view.View;

import com.mirelor.askdoctor.main.bean.UserCommentItem;

class CommentItemClickListener implements View.OnClickListener {
    final CommentListAdapter      owner;
    final UserCommentItem item;
    final int                     position;

    CommentItemClickListener(CommentListAdapter owner, UserCommentItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.userClickListener != null) {
            owner.userClickListener.onItemClick(item.getUser(), item.getUser_sn(), position);
        }
    }
}
