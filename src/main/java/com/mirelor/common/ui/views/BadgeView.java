/*
 * A TextView drawn as a rounded colored badge whose visibility follows its text: setBadgeCount and
 * every setText show or hide it. setTargetView moves the badge into a FrameLayout over the
 * top-right corner of another view. Sizes given in dp go through dip2Px.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示未读数的红色圆角文字，数为0时隐藏；可贴在目标控件的右上角
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        // Default style is a 9 dp corner radius with 5 dp by 1 dp padding, converted to pixels for
        // this screen.
        setBackground(9, Color.parseColor("#d3321b"));
        setpadding(dip2Px(5), dip2Px(1), dip2Px(5), dip2Px(1));
    }

    /**
     * @param dipRadius 圆角半径(dp)
     * @param badgeColor 背景色
     */
    public void setBackground(int dipRadius, int badgeColor) {
        int radius = dip2Px(dipRadius);
        // All eight values, an x and a y radius for each corner, are the same, so every corner
        // rounds alike.
        float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
        background.getPaint().setColor(badgeColor);
        setBackground(background);
    }

    /** 数为0时隐藏 */
    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public int getBadgeCount() {
        try {
            // Reads the count back from the shown text; text that isn't a whole number gives 0.
            return Integer.parseInt(getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // "0" or none hides the badge; an empty text leaves it as it is (a dot where shown).
        if (text == null || "0".equals(text.toString())) {
            setVisibility(View.GONE);
        } else if (text.length() > 0) {
            setVisibility(View.VISIBLE);
        }
        super.setText(text, type);
    }

    public void setpadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /**
     * 外边距(dp)，在布局参数允许时生效
     */
    public void setMargin(int leftDipMargin, int topDipMargin, int rightDipMargin, int bottomDipMargin) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins take effect only with margin-capable layout params, so call this after the badge
        // is in a layout; otherwise nothing changes.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMargins(dip2Px(leftDipMargin), dip2Px(topDipMargin),
                    dip2Px(rightDipMargin), dip2Px(bottomDipMargin));
            setLayoutParams(params);
        }
    }

    /**
     * 把角标贴到目标控件的右上角：目标不在FrameLayout中时，用一个FrameLayout包住它
     */
    public void setTargetView(View target) {
        // The badge first leaves any parent it had, so a null target leaves it detached.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        // A target with no parent gets no badge, since neither branch runs.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this, params);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            parent.removeView(target);
            // The wrapper takes the target's place at the same index with the target's layout
            // params, while the target fills the wrapper.
            FrameLayout container = new FrameLayout(getContext());
            container.setLayoutParams(target.getLayoutParams());
            target.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index);
            container.addView(target);
            container.addView(this, params);
        }
    }

    private int dip2Px(float dip) {
        // Rounds to the nearest pixel: at density 1.5, 5 dp gives 7.5 + 0.5 = 8 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }
}
