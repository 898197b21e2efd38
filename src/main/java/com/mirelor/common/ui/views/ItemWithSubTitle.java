/*
 * Stacks a title TextView above a content TextView inside a padded vertical layout. The title and
 * the empty-content hint come from the layout's android:text and android:hint. Content is set and
 * read as plain strings.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题和其下的内容。标题取布局的android:text，没有内容时显示android:hint
 */
public class ItemWithSubTitle extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    public ItemWithSubTitle(Context context) {
        this(context, null);
    }

    public ItemWithSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The 12dp padding is converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // setTextSize(float) takes sp units, so 16 and 14 scale with the user's font size.
        titleView.setTextSize(16);
        addView(titleView);
        contentView = new TextView(context);
        contentView.setTextSize(14);
        addView(contentView);
        if (attrs != null) {
            // The indices 0 and 1 below follow the order of this attribute array. A missing
            // attribute reads as null, which leaves that text empty.
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.text, android.R.attr.hint});
            titleView.setText(a.getText(0));
            contentView.setHint(a.getText(1));
            a.recycle();
        }
        // The layout is made clickable so that it responds to presses and click listeners on the
        // whole row.
        setClickable(true);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The enabled state is passed only to the content view. The title keeps its own state.
        contentView.setEnabled(enabled);
    }
}
