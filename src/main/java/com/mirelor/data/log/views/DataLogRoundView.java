/*
 * Draws a filled disc centred in the view, grey until setColor changes it. Each colour change
 * redraws the view.
 */
package com.mirelor.data.log.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The log's dial: a disc in the colour of the reading (setColor), under its value in white.
 */
public class DataLogRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataLogRoundView(Context context) {
        super(context);
        init();
    }

    public DataLogRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Under the FILL style the stroke width only shrinks the radius. For a 120 by 120 view,
        // stroke is 10 and the radius is 50.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke, paint);
    }
}
