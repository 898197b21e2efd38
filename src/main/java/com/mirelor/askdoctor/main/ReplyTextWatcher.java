/*
 * Enforces the reply length limit and drops the reply target once the user edits away its prefix;
 * only afterTextChanged does any work.
 */
package com.mirelor.askdoctor.main;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.mirelor.R;
import com.mirelor.common.ui.views.CustomToast;

class ReplyTextWatcher implements TextWatcher {
    final QuestionDetailActivity activity;

    ReplyTextWatcher(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int countLimit = activity.getResources().getInteger(R.integer.ask_doctor_description_length);
        String content = s.toString().trim();
        // With a prefix set, empty text forgets the target, and text that no longer contains the
        // prefix forgets it and clears the box through ReplyPrefixClearTask. Otherwise the prefix
        // does not count toward the limit, so a limit of 200 with a 10-character prefix allows
        // 210.
        if (!TextUtils.isEmpty(activity.replyPrefix)) {
            if (TextUtils.isEmpty(content)) {
                activity.replyPrefix = "";
                activity.replyToUid = null;
            } else if (!content.contains(activity.replyPrefix)) {
                activity.replyPrefix = "";
                activity.replyToUid = null;
                new Thread(new ReplyPrefixClearTask(this)).start();

            } else {
                countLimit += activity.replyPrefix.length();
            }
        }

        // Cutting calls setText, which runs this watcher again; the text is then exactly at the
        // limit, so it stops there. The toast shows the base limit.
        if (content.length() > countLimit) {
            String cut = content.substring(0, countLimit);
            activity.replyEdit.setText(cut);
            activity.replyEdit.setSelection(countLimit);
            CustomToast.showToast(activity.getBaseContext(),
                    activity.getResources().getString(R.string.ask_doctor_exceed_amount,
                            activity.getResources().getInteger(R.integer.ask_doctor_description_length)),
                    CustomToast.DNUSHORT);
        }
    }
}
