/*
 * Builds a horizontal navigation row in code: a title that fills the free width, a short
 * description next to it, and a fixed " >" text as the arrow at the right end. Only the title can
 * come from layout XML (android:text); the description is set through setSubViewStr. The row is
 * clickable so it handles presses as one item, and padding is 12 dp on every side.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置项：左边标题，右边说明文字和箭头图标。标题取布局的android:text
 */
public class TextWithIcon extends LinearLayout {

    private TextView titleView;
    private TextView subView;

    public TextWithIcon(Context context) {
        this(context, null);
    }

    public TextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        // Zero width with weight 1 lets the title take all spare space, pushing the description
        // and arrow to the right.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        subView = new TextView(context);
        subView.setTextSize(14);
        addView(subView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The arrow is plain text, not an image, so it takes the default text colour and scales
        // with its 16 sp size.
        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextSize(16);
        addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // Only android:text is read; a layout without it leaves the title empty until
            // setTitleStr is called.
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleView.setText(a.getText(0));
            a.recycle();
        }
        setClickable(true);
    }

    public void setTitleStr(String title) {
        titleView.setText(title);
    }

    public void setSubViewStr(String sub) {
        subView.setText(sub);
    }

    /**
     * @param colorResId 标题颜色的资源
     */
    public void setTextColor(int colorResId) {
        // The argument is a colour resource id that is looked up here; passing an already resolved
        // colour value would make the lookup fail with Resources.NotFoundException.
        titleView.setTextColor(getResources().getColor(colorResId));
    }
}
