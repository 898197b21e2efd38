/*
 * Filters and interprets each edit of the glucose box in a DataValueView. After a change it
 * enforces a length limit tied to the decimal point, parses the text and converts it to the mmol
 * value through DataCommon. It clamps or rewrites out-of-range input, stores the result in the
 * view's value field and passes it, with the view's user settings, to editListener. onTextChanged
 * records the latest text that afterTextChanged measures, and zeroes the stored value when the box
 * is emptied.
 */
package com.mirelor.data.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.mirelor.data.common.DataCommon;
import com.mirelor.foodsport.db.model.GlucoseUnit;

/**
 * 血糖编辑框，文本改变监听
 */
class DataValueTextWatcher implements TextWatcher {
    public static final int MAX_LENGTH = 4;
    final DataValueView dataView;
    private CharSequence tempChar;
    private int selectionStart, selectionEnd;

    DataValueTextWatcher(DataValueView dataValueView) {
        this.dataView = dataValueView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Kept so afterTextChanged can check the untrimmed length of the newest text.
        tempChar = s;
        if ("".equals(s.toString())) {
            // Zeroing here matters because empty text fails to parse in afterTextChanged, and that
            // method's catch branch leaves value untouched.
            dataView.value = 0;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = dataView.valueEdit.getSelectionStart();
        selectionEnd = dataView.valueEdit.getSelectionEnd();
        String text = s.toString().trim();

        // Over the limit, the character just before the cursor is removed and the listener is not
        // notified. For example, "5.55" has its point at index 1, so the limit is 3 and the last
        // typed digit is dropped.
        if (tempChar.length() > getMaxLength(text)) {
            s.delete(selectionStart - 1, selectionEnd);
            dataView.valueEdit.setTextKeepState(s);
            return;
        }

        try {
            float tx = Float.valueOf(text);
            dataView.refreshValue(DataCommon.convertToMMOLValue(dataView.context,
                    tx), true);
            // 更新内存中值

            float value = DataCommon.convertToMMOLValue(dataView.context, tx);
            // Converted values above 33.34 are rewritten as the formatted form of 33.34 in the
            // current unit and stored as 33.34.
            if (Float.compare(value, 33.34f) > 0) {
                text = DataCommon.formatDataValueNoHL(dataView.context, 33.34f);
                s.replace(0, s.length(), text);
                dataView.valueEdit.setTextKeepState(s);
                value = 33.34f;
            } else if (dataView.glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MOLE
                    && text.length() > 0) {
                // In the mole unit, text starting with ".", with "0." or with "1.0" is replaced by
                // "1.1". For example, "0.5" has its point at index 1 after a '0', so it becomes
                // "1.1". Replacing s re-enters this watcher, which then parses the new text.
                int offset = text.indexOf('.');
                char firstCh = text.charAt(0);
                if (offset >= 0
                        && (offset == 0
                        || (offset == 1 && firstCh == '0') || (text
                        .length() >= 3
                        && offset == 1
                        && firstCh == '1' && text.charAt(2) == '0'))) {
                    text = String.valueOf(1.1f);
                    s.replace(0, s.length(), text);
                    dataView.valueEdit.setTextKeepState(s);
                }
            } else if (dataView.glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MG
                    && text.length() > 0
                    && Integer.parseInt(text) == Integer
                    .parseInt(DataCommon.formatDataValueNoHL(dataView.context,
                            1.1f))) {
                // Reached when whole-number mg text equals the formatted form of 1.1, so the
                // stored value is exactly 1.1 rather than the converted figure.
                value = 1.1f;
            }
            dataView.value = value;

        } catch (NumberFormatException e) {
            // Empty or unparsable text, such as "" or ".", shows 0 in the view, and a lone "." is
            // turned into "1.1".
            dataView.refreshValue(0f, true);
            if (text != null && text.equals(".")) {
                text = String.valueOf(1.1f);
                s.replace(0, s.length(), text);
                dataView.valueEdit.setTextKeepState(s);
            }
        }
        // Runs after both the parsed path and the failed path, passing whatever value now holds.
        if (dataView.editListener != null) {
            dataView.editListener.onEditTextInput(dataView.value, dataView.userSettings);
        }
    }

    /**
     * 根据小数点位置返回允许的最大长度
     */
    private int getMaxLength(String text) {
        // A point at index 1 means a one-digit integer part, so "d.d" fits in 3 characters. Any
        // other text may use 4, for example "12.5" or "120".
        int maxLength = MAX_LENGTH;
        if (text != null) {
            int offset = text.indexOf('.');
            if (offset == 1) {
                maxLength = 3;
            }
        }
        return maxLength;
    }
}
