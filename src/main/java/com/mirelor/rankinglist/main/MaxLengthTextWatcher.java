/*
 * Caps the RankingUser content field at 50 characters by trimming any longer text as it changes.
 */
package com.mirelor.rankinglist.main;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirelor.R;
import com.mirelor.common.ui.views.ToastUtils;

/**
 * 输入框限制最大长度为50
 */
class MaxLengthTextWatcher implements TextWatcher {
    final RankingUser activity;

    MaxLengthTextWatcher(RankingUser user) {
        activity = user;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Reaching 55 characters keeps the first 50; setText re-enters this method at length 50, which
     * skips the branch.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 判断EditText的最大长度
        if (s.length() > 50) {
            // 截取前五十位，重新显示
            activity.contentEdit.setText(s.toString().substring(0, 50));
            ToastUtils.showToast(activity.appContext, activity.getString(R.string.input_max_len), ToastUtils.DNUSHORT);
            // Puts the caret after the last kept character.
            activity.contentEdit.setSelection(50);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
