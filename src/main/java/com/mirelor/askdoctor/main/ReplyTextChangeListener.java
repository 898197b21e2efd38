/*
 * Keeps the cursor out of the reply prefix whenever the selection changes.
 */
package com.mirelor.askdoctor.main;

import android.text.TextUtils;

import com.mirelor.common.ui.views.NoteContentEditText;

class ReplyTextChangeListener implements NoteContentEditText.SelectionChangeListener {
    final QuestionDetailActivity activity;

    ReplyTextChangeListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onChanged(int selStart, int selEnd) {
        if (!TextUtils.isEmpty(activity.replyPrefix)) {
            String content = activity.replyEdit.getText().toString().trim();
            // Unlike the click handler, this check needs the trimmed text to start with the
            // prefix; with a 6-character prefix, a selection starting at 3 is moved to 6.
            if (!TextUtils.isEmpty(content) && content.startsWith(activity.replyPrefix)) {
                if (selStart < activity.replyPrefix.length()) {
                    activity.replyEdit.setSelection(activity.replyPrefix.length());
                }
            }
        }
    }
}
