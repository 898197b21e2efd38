/*
 * Caps the friend-request text at 50 characters, trimming longer input and warning with a short
 * toast.
 */
package com.mirelor.message.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirelor.R;
import com.mirelor.common.ui.views.CustomToast;

/**
 * 字符监听器 * <p/>
 */
class MaxLengthTextWatcher implements TextWatcher {
    final MessageFriendOperationActivity activity;

    MaxLengthTextWatcher(MessageFriendOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s,
                              int start, int before, int count) {
        if (s.length() > 50) {
            // setText fires onTextChanged again, but the trimmed text has length 50 and fails the
            // check, so it does not loop. For example, pasting up to 53 characters keeps the first
            // 50.
            activity.contentEdit.setText(s.toString().substring(0,
                    50));
            CustomToast.showToast(activity.appContext, activity.getString(R.string.input_max_len), CustomToast.DNUSHORT);
            // Puts the cursor at the end of the trimmed text.
            activity.contentEdit.setSelection(50);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
