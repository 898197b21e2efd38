/*
 * Clips the image drawn by ImageView to a rounded rectangle that fills the view. The corner radius
 * is 6dp unless changed through a dimension resource.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundCornerImageView extends ImageView {

    /**
     * The corner radius in pixels, used for both x and y.
     */
    private float radius;
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The 6dp default is converted to pixels for the screen density.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    /**
     * @param resId 圆角半径的尺寸资源
     */
    public void setRadius(int resId) {
        // This takes a dimension resource ID, not a pixel value, and redraws with the new radius.
        radius = getResources().getDimension(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        // The rect covers the whole view, so the rounded corners sit at the view's edges and
        // ignore padding.
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is saved and restored around the super draw so that it does not carry over to
        // later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
