/*
 * Gives a CursorAtEndCountEdit the same remaining-count display and maxLength cap as the CountEdit
 * watcher. It also moves the cursor to the end of the text on every change.
 */
package com.mirelor.common.ui.views;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * 编辑字数控制，显示剩余可输入字数
 */
class CursorAtEndCountTextWatcher implements TextWatcher {
    /** 自定义控件对象 */
    final CursorAtEndCountEdit edit;

    /**
     * 构造函数
     * @param edit 自定义输入框
     */
    CursorAtEndCountTextWatcher(CursorAtEndCountEdit edit) {
        this.edit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Places the caret after the last character each time the text changes, so typing or
        // pasting anywhere leaves the cursor at the end.
        edit.editText.setSelection(s.length());

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // With maxLength 50 and minLength 5, 12 characters shows 38, while 3 characters shows the
        // fixed 45.
        if (content.length() > edit.minLength) {
            edit.countView.setText(String.valueOf(edit.maxLength - content.length()));
        }else {
            edit.countView.setText(String.valueOf(edit.maxLength - edit.minLength));
        }

        InputFilter[] filters = {new InputFilter.LengthFilter(edit.maxLength)};
        edit.editText.setFilters(filters);

        if (content.equals(edit.editText.getText().toString())) {
            return;
        }

        edit.editText.setText(content);
    }
}
