/*
 * Acts only when a reply prefix is set and still present somewhere in the box.
 */
package com.mirelor.askdoctor.main;

import android.text.TextUtils;
import android.view.View;

/**
 * 如果有回复对象的内容，点击Edittext始终把光标置于“回复”文字后面或与回复有关的任意字符后面
 */
class ReplyCursorClickListener implements View.OnClickListener {
    final QuestionDetailActivity activity;

    ReplyCursorClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.replyPrefix)) {
            String content = activity.replyEdit.getText().toString();
            if (!TextUtils.isEmpty(content) && content.contains(activity.replyPrefix)) {
                int start = activity.replyEdit.getSelectionStart();
                // A tap that leaves the cursor inside the prefix moves it to the prefix end: with
                // a 4-character prefix and the cursor at 2, the cursor goes to 4.
                if (start < activity.replyPrefix.length()) {
                    activity.replyEdit.setSelection(activity.replyPrefix.length());
                }
            }
        }
    }
}
