/*
 * Stacks an EditText above a right-aligned TextView that shows how many characters are left. The
 * fields are package-private because the CountTextWatcher and CountEditorActionListener created
 * here receive this instance and work on them.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带剩余字数的输入框，回车不换行
 */
public class CountEdit extends LinearLayout {

    EditText editText;
    TextView countView;
    int maxLength;
    /**
     * The lower length bound. Up to that length the shown count is taken as if minLength
     * characters were already typed.
     */
    int minLength;

    public CountEdit(Context context) {
        this(context, null);
    }

    public CountEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        countView = new TextView(context);
        countView.setGravity(Gravity.END);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new CountTextWatcher(this));
        editText.setOnEditorActionListener(new CountEditorActionListener(this));
    }

    public void setEditHint(int resId) {
        editText.setHint(resId);
    }

    /** @param count 最少字数 */
    public void setCount(int count) {
        // Only stores the value. The label is refreshed by setMaxcount, so call this first.
        minLength = count;
    }

    /** @param count 最多字数 */
    public void setMaxcount(int count) {
        maxLength = count;
        // The count is maxLength minus the larger of the current length and minLength. With max 50
        // and min 0, 12 characters give 38. With min 20, 5 characters give 30.
        countView.setText(String.valueOf(maxLength - Math.max(editText.length(), minLength)));
    }

    public void setEditText(String text) {
        editText.setText(text);
        // Moves the cursor after the new text instead of leaving it at the start.
        editText.setSelection(editText.length());
    }

    public String getEditText() {
        return editText.getText().toString();
    }
}
