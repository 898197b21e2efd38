/*
 * Keeps the guess input within the range allowed for the current glucose unit while the user
 * types. onTextChanged replaces out-of-range text with a boundary value, and afterTextChanged
 * limits a decimal value to one digit after the point. Each setText call here re-enters these
 * callbacks with the new text, so each rule must leave text that it would accept unchanged on the
 * next pass.
 */
package com.mirelor.data.test;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

import com.mirelor.foodsport.db.model.GlucoseUnit;

class GlucoseInputWatcher implements TextWatcher {
    final TestActivity activity;
    final EditText editText;

    GlucoseInputWatcher(TestActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            /**
             * 输入文字之前的状态
             */
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
            /*
             * 输入文字中的状态，count是一次性输入字符数
             */
        if (TextUtils.isEmpty(s)) {
            // Clearing the field marks the guess as no longer set and returns early, so the cursor
            // is not moved.
            activity.fromGuess = false;
            return;
        }
        activity.appSettings.setHaveClickGuessGiuide(true);
        if (editText.getText().toString() != null && editText.getText().toString().length() > 0) {

            // The unit is read from settings on every keystroke, so a unit change takes effect
            // without rebuilding the watcher.
            activity.glucoseUnit = activity.appSettings.getGlucoseUnit();
            if (activity.glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MOLE) {
                // The mmol rules run in order: a lone "." or "0" becomes 1.1, anything above 33.34
                // becomes 33.3, and any other leading dot (".5" parses as 0.5) becomes 1.1.
                if (s.toString().equals(".") || s.toString().equals("0")) {
                    editText.setText("1.1");

                } else if (Float.parseFloat(s.toString()) > 33.34) {
                    editText.setText("33.3");
                } else if (s.toString().startsWith(".")) {
                    editText.setText("1.1");
                } else if (s.toString().startsWith("1.")) {
                    // Only the three-character form is checked, so "1.0" becomes 1.1 while "1."
                    // stays as typed.
                    if (s.toString().length() == 3) {
                        if (Float.parseFloat(s.toString()) < 1.1) {
                            editText.setText("1.1");
                        }
                    }
                }

            } else {
                // For the other unit, input is limited to digits and at most three characters, so
                // decimals cannot be entered.
                editText.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});


                String glucose = s.toString();
                if (!TextUtils.isEmpty(glucose)) {
                    // For example, 750 is clamped to 600, and "05" is cleared entirely instead of
                    // having its leading zero stripped.
                    if (Float.parseFloat(glucose) > 600) {
                        editText.setText("600");
                    } else {
                        if (glucose.startsWith("0")) {
                            editText.getText().clear();
                        }
                    }
                }
            }

        }
        // Puts the cursor at the end, because a replaced text would otherwise leave it at the
        // start.
        editText.setSelection(editText.getText().length());

    }

    @Override
    public void afterTextChanged(Editable s) {
            /*
             * 输入文字后的状态，小数点后只保留一位
             */
        String edit = s.toString();
        // The loop scans from the end and trims only when a dot sits exactly third from the end.
        // For example, "5.67" has its dot at index 1, which equals 4 - 3, so it becomes "5.6". A
        // value such as "5.678" does not match this position and is left as typed.
        boolean dot = false;
        for( int i= edit.length() - 1;i>= 0;--i ) {
            if ('.' == edit.charAt(i)) {
                if (i == s.length() - 3) {
                    dot = true;
                    edit = edit.substring(0, i + 2);
                    // If the trimmed text would end in a dot, that dot is dropped as well.
                    if(edit.endsWith(".")){
                        edit = edit.substring(0,i+1);
                    }
                    break;
                }
            }else{
                continue;
            }
        }
        // Text is rewritten only when a trim happened, so the re-entered call sees no dot in that
        // position and stops.
        if( dot )
            editText.setText( edit );
    }

}
