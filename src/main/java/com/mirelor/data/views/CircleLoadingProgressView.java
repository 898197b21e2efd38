/*
 * Draws a quarter arc that turns around the view, with the progress number centred inside it.
 * start posts the turn runnable, which moves the arc and posts itself again every 40 ms while
 * running is true. stop clears the flag and removes the pending post.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc around the seconds left of the test (setProgress), shown while the meter
 * measures. start() sets it turning, stop() halts it.
 */
public class CircleLoadingProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int angle;
    private boolean running;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // 12 degrees every 40 ms makes a full turn in 30 steps, or 1.2 s. The modulo keeps the
            // angle in the range 0 to 359.
            angle = (angle + 12) % 360;
            invalidate();
            if (running) {
                postDelayed(this, 40);
            }
        }
    };

    public CircleLoadingProgressView(Context context) {
        super(context);
    }

    public CircleLoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // The guard keeps a second start from posting a second chain, which would double the
        // turning speed.
        if (!running) {
            running = true;
            post(turn);
        }
    }

    public void stop() {
        running = false;
        // Removing the callback stops the arc at once, rather than after one more step.
        removeCallbacks(turn);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 160 px wide view the stroke is 10, and the arc's box is inset by that amount on
        // each side.
        float stroke = getWidth() / 16f;
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.rgb(0x4A, 0x89, 0xDC));
        canvas.drawArc(oval, angle, 90, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getHeight() / 3f);
        // The baseline sits one ninth of the height below the centre, so the digits, one third of
        // the height tall, appear vertically centred.
        canvas.drawText(String.valueOf(progress), getWidth() / 2f, getHeight() / 2f + getHeight() / 9f, paint);
    }
}
