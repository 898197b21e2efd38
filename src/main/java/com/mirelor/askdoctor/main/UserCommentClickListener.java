/*
 * Handles taps on a user comment: a head tap opens a chat, and any other tap makes that comment's
 * author the reply target.
 */
package com.mirelor.askdoctor.main;

import android.text.TextUtils;

import com.mirelor.R;
import com.mirelor.askdoctor.main.views.UserCommentView;

class UserCommentClickListener implements UserCommentView.OnUserCommentClickListener {
    final QuestionDetailActivity activity;

    UserCommentClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onHeadClick(String userName, String userSN) {
        // There is no empty-sn check here, unlike the doctor view listener.
        activity.startChatWithUser(userSN, userName);
    }

    @Override
    public void onClick(String title, String reUid) {
        if (TextUtils.isEmpty(title)) {
            title = activity.getString(R.string.ask_doctor_anony_user);
        }
        String rely = activity.getResources().getString(R.string.ask_doctor_rely);
        // The prefix is the reply label, a space, the name and a colon; ReplyTextWatcher and the
        // cursor listeners match against this exact text.
        activity.replyPrefix = rely + " " + title + ":";
        activity.replyEdit.setText(activity.replyPrefix);
        activity.replyEdit.setSelection(activity.replyPrefix.length());
        activity.replyEdit.setFocusable(true);
        activity.replyEdit.setFocusableInTouchMode(true);
        activity.replyEdit.requestFocus();
        activity.replyToUid = reUid;
        activity.replyToName = title;

        activity.switchSoftInput();
    }

    @Override
    public void onItemClick(String userName, String userSN, int position) {
        // Item taps behave like body taps, with userName as the title and userSN as the target
        // uid.
        onClick(userName, userSN);
    }
}
