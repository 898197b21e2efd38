/*
 * Stacks an EditText above a right-aligned count label. CursorAtEndCountTextWatcher is given this
 * instance and reads editText, countView, maxLength and minLength on each change.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带剩余字数的输入框，光标始终在末尾
 */
public class CursorAtEndCountEdit extends LinearLayout {

    EditText editText;
    TextView countView;
    int maxLength;
    int minLength;

    public CursorAtEndCountEdit(Context context) {
        this(context, null);
    }

    public CursorAtEndCountEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        editText = new EditText(context);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        countView = new TextView(context);
        countView.setGravity(Gravity.END);
        addView(countView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Nothing writes countView before this watcher first runs, so the label stays blank until
        // the text first changes.
        editText.addTextChangedListener(new CursorAtEndCountTextWatcher(this));
    }
}
