/*
 * Adds nothing to CircleHeadImageView; both constructors pass straight to it, so layouts may use
 * either class name.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片，同CircleHeadImageView
 */
public class RoundImageView extends CircleHeadImageView {

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
