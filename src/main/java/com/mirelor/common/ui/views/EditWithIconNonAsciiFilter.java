/*
 * Input filter for EditWithIcon that drops a whole insertion if it holds any character outside
 * 0x00 to 0x7F, unless the inserted text starts with "MD5:".
 */
package com.mirelor.common.ui.views;

import android.text.InputFilter;
import android.text.Spanned;

class EditWithIconNonAsciiFilter implements InputFilter {

    final EditWithIcon editWithIcon;

    EditWithIconNonAsciiFilter(EditWithIcon editWithIcon) {

        this.editWithIcon = editWithIcon;

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        // 只允许ASCII字符，以"MD5:"开头的内容除外
        for (int i = 0; i < source.length(); i++) {
            char src = source.charAt(i);
            if (src >= 0x00 && src < 0x80) {
                continue;
            } else {
                if (source.toString().startsWith("MD5:")){
                    continue;
                }
                // Returning an empty string discards the whole chunk, so pasting "ab" plus one
                // non-ASCII character inserts nothing.
                return "";
            }

        }
        return source;

    }

}
