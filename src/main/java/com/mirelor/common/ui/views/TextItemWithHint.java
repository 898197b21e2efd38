/*
 * Builds a horizontal setting row in code from three TextViews: a title, a hint that takes
 * whatever width is left, and a content text pushed to the right end. The title and hint can come
 * from the layout's android:text and android:hint; the setters then replace texts, sizes or the
 * content colour on the child views directly. The whole row is clickable, so it reacts to presses
 * as one item.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置项：标题、标题后的提示和右边的内容。标题取布局的android:text，提示取android:hint
 */
public class TextItemWithHint extends LinearLayout {

    private TextView titleView;
    private TextView hintView;
    private TextView contentView;

    public TextItemWithHint(Context context) {
        this(context, null);
    }

    public TextItemWithHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12 dp is converted to pixels for the current screen, for example 24 px at density 2, and
        // used on all four sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // setTextSize with a plain float is in sp, so these defaults and the size setters below
        // follow the user's font scale.
        titleView.setTextSize(16);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hintView = new TextView(context);
        hintView.setTextSize(13);
        // Zero width with weight 1 makes the hint absorb the leftover space, which is what keeps
        // the content text against the right edge.
        addView(hintView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        contentView = new TextView(context);
        contentView.setTextSize(14);
        addView(contentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // The returned values follow the order of the requested array, so index 0 is
            // android:text and index 1 is android:hint; an attribute that is absent gives null,
            // which leaves that view empty.
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs,
                    new int[]{android.R.attr.text, android.R.attr.hint});
            titleView.setText(a.getText(0));
            hintView.setText(a.getText(1));
            // The TypedArray goes back to the system pool here and must not be read after this
            // call.
            a.recycle();
        }
        setClickable(true);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setHintText(CharSequence hint) {
        hintView.setText(hint);
    }

    public void setContentText(CharSequence content) {
        contentView.setText(content);
    }

    public void setContentColor(int color) {
        contentView.setTextColor(color);
    }

    public void setTitleSize(float size) {
        titleView.setTextSize(size);
    }

    public void setHintSize(float size) {
        hintView.setTextSize(size);
    }

    public void setContentSize(float size) {
        contentView.setTextSize(size);
    }
}
