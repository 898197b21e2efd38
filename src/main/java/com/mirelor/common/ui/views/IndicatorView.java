/*
 * Shows a row of round dots, one per page, with the current page's dot in a different colour.
 * updateScreen adds or removes dot views until there are total of them, then recolours every dot.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 引导页指示器：每页一个圆点，当前页高亮
 */
public class IndicatorView extends LinearLayout {

    private static final int COLOR_CURRENT = 0xFF4A89DC;
    private static final int COLOR_OTHER = 0xFFCCD1D9;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * @param current 当前页
     * @param total 总页数
     */
    public void updateScreen(int current, int total) {
        // The dot size is 8dp in pixels. Half of it is used as the left and right margin, so the
        // centres are 16dp apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        // Extra dots are removed from the end, so the dots that stay keep their positions.
        while (getChildCount() > total) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < total) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            // Each new dot gets a listener that is given this indicator. Dots that already exist
            // keep the listener they had.
            dot.setOnClickListener(new IndicatorViewClickListener(this));
            addView(dot, params);
        }
        // Every dot gets a fresh oval background on every call. If current is outside 0..total-1,
        // no dot is highlighted.
        for (int i = 0; i < total; i++) {
            ShapeDrawable dot = new ShapeDrawable(new OvalShape());
            dot.getPaint().setColor(i == current ? COLOR_CURRENT : COLOR_OTHER);
            getChildAt(i).setBackground(dot);
        }
    }
}
