/*
 * Keeps a CountEdit's counter showing how many characters remain and caps its text at maxLength.
 * All of the work happens in afterTextChanged, which reads the limits and views that the CountEdit
 * holds.
 */
package com.mirelor.common.ui.views;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;

/**
 * 编辑字数控制，显示剩余可输入字数
 */
class CountTextWatcher implements TextWatcher {
    /** 外部类对象 */
    final CountEdit edit;

    CountTextWatcher(CountEdit edit) {
        this.edit = edit;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        // The remaining count is maxLength minus the text length, so maxLength 100 with 30
        // characters shows 70. At or below minLength the count stays fixed at maxLength minus
        // minLength.
        if (content.length() > edit.minLength) {
            edit.countView.setText(String.valueOf(edit.maxLength - content.length()));
        }else {
            edit.countView.setText(String.valueOf(edit.maxLength - edit.minLength));
        }

        // A LengthFilter rejects input beyond maxLength; it is reinstalled on every change and
        // replaces any other filters on the EditText.
        InputFilter[] filters = {new InputFilter.LengthFilter(edit.maxLength)};
        edit.editText.setFilters(filters);

        // setText is reached only when the watched text differs from the EditText's current text,
        // so the change that setText itself triggers stops here.
        if (content.equals(edit.editText.getText().toString())) {
            return;
        }

        edit.editText.setText(content);
    }
}
