/*
 * Adds no behavior of its own: both constructors pass straight to RoundCornerImageView, so this
 * view draws and styles exactly as that one does.
 */
package com.mirelor.common.ui.views.RoundImage;

import android.content.Context;
import android.util.AttributeSet;

import com.mirelor.common.ui.views.RoundCornerImageView;

/**
 * 圆角图片，同RoundCornerImageView
 */
public class RoundedImageView extends RoundCornerImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
