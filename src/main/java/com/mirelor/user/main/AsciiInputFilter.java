/*
 * Input filter that rejects a whole insertion when any inserted character lies outside 7-bit
 * ASCII, unless the inserted text begins with "MD5:".
 */
package com.mirelor.user.main;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 密码输入限制器
 *
 * 仅限于ASCII字符输入，不能包含中文等符号
 */
class AsciiInputFilter implements InputFilter {
    private final UserChangePassword activity;

    AsciiInputFilter(UserChangePassword userChangePassword) {
        this.activity = userChangePassword;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            // Returning "" drops the entire inserted chunk, not just the offending character:
            // pasting "abé" inserts nothing, while returning source keeps the insertion unchanged.
            if ((c >= 128 || c < 0) && !source.toString().startsWith("MD5:")) return "";
        }
        return source;
    }
}
