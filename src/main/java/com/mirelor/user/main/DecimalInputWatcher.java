/*
 * Keeps the number field of AssAssaySheetIconActivity to at most one digit after the decimal
 * point, and turns a leading '.' into "0". afterTextChanged trims the text after each edit and
 * onTextChanged handles the leading dot; beforeTextChanged does nothing.
 */
package com.mirelor.user.main;

import android.text.Editable;
import android.text.TextWatcher;

class DecimalInputWatcher implements TextWatcher {
    final AssAssaySheetIconActivity activity;

    DecimalInputWatcher(AssAssaySheetIconActivity assAssaySheetIconActivity) {
        activity = assAssaySheetIconActivity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        int i = 0;
        // cut the input to one digit after a '.' found third from the end
        for (int x = text.length() - 1; x >= 0; x--) {
            if ('.' == text.charAt(x) && x == text.length() - 3) {
                i = 1;
                // For "12.34" the dot is at x = 2, which equals length - 3, so substring(0, 4)
                // gives "12.3".
                text = text.substring(0, x + 2);
                if (text.endsWith(".")) {
                    text = text.substring(0, x + 1);
                }
                break;
            }
        }
        // The cursor is placed from the trimmed length before setText. The setText call runs this
        // watcher again, and that pass finds no dot third from the end, so it changes nothing.
        activity.numberEditText.setSelection(text.length());
        if (i != 0) {
            activity.numberEditText.setText(text);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if ((activity.numberEditText.getText().toString() != null) && (activity.numberEditText.getText().toString().length() > 0) && (s.toString().startsWith("."))) {
            // A leading dot is replaced by "0" alone, so typing "." at the start leaves "0" with
            // the cursor after it.
            activity.numberEditText.setText("0");
            activity.numberEditText.setSelection(start + 1);
        }

    }
}
