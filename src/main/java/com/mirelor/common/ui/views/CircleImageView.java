/*
 * Adds only constructors, so it draws exactly like CircleHeadImageView.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，同CircleHeadImageView
 */
public class CircleImageView extends CircleHeadImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
