/*
 * Manages focus for the glucose edit box of a DataValueView. Gaining focus clears the hint, shows
 * the cursor and opens the soft keyboard. Losing focus parses the trimmed text and, when it is
 * empty or reads as zero, blanks the box and puts back the "- -" placeholder hint.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 血糖编辑框，焦点监听
 */
class DataValueFocusListener implements View.OnFocusChangeListener {
    final DataValueView dataView;
    final Context context;

    DataValueFocusListener(DataValueView dv, Context context) {
        this.dataView = dv;
        this.context = context;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            dataView.valueEdit.setHint("");
            dataView.valueEdit.setCursorVisible(true);
            InputMethodManager inputManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(dataView.valueEdit, 0);
        } else {
            String text = dataView.valueEdit.getText().toString().trim();
            float value = 0.0f;
            if (text != null && !text.equals("")) {
                value = Float.valueOf(text);
            }

            // Entries such as "0" or "0.00" parse to 0 and are cleared like an empty box, so after
            // focus leaves a zero reading shows as the placeholder rather than as digits.
            if (value == 0) {
                dataView.valueEdit.setText(null);
                dataView.valueEdit.setHint("- -");
            }
        }
    }
}
