/*
 * Input filter for IconWithTextbg that rejects any insertion holding a character outside 0x00 to
 * 0x7F, unless the inserted text starts with "MD5:".
 */
package com.mirelor.common.ui.views;

import android.text.InputFilter;
import android.text.Spanned;

class IconWithTextbgNonAsciiFilter implements InputFilter {

    final IconWithTextbg iconWithTextbg;
    IconWithTextbgNonAsciiFilter(IconWithTextbg iconWithTextbg) {
        this.iconWithTextbg = iconWithTextbg;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 只允许ASCII字符，以"MD5:"开头的内容除外
        for (int i = 0; i < source.length(); i++) {
            char src = source.charAt(i);
            // The whole source is scanned, and one non-ASCII character anywhere makes the method
            // return an empty string, so nothing from that insertion is kept.
            if (src >= 0x00 && src < 0x80) {
                continue;
            } else {
                if (source.toString().startsWith("MD5:")){
                    continue;
                }
                return "";
            }

        }

        return source;
    }

}
