/*
 * Reports a tap on a reply row to the QuestionedAdapter's user-click listener as a head click with
 * the author's name and user_sn; nothing happens while that listener is null.
 */
package com.mirelor.askdoctor.main.adapter;

import android.view.View;

import com.mirelor.askdoctor.main.bean.UserCommentItem;

class HeadClickListener implements View.OnClickListener {
    final QuestionedAdapter     owner;
    final UserCommentItem doctor;

    HeadClickListener(QuestionedAdapter owner, UserCommentItem doctor) {
        this.owner = owner;
        this.doctor = doctor;
    }

    @Override
    public void onClick(View v) {
        if (owner.userClickListener != null) {
            owner.userClickListener.onHeadClick(doctor.getUser(), doctor.getUser_sn());
        }
    }
}
