/*
 * Draws a square selection frame over the view, darkens everything outside it and lets the user
 * drag it with one finger. onSizeChanged centres the frame, onTouchEvent moves it within the
 * view's bounds, and onDraw paints the dimmed area and the border. Callers read the result through
 * getCaptureRect in this view's coordinates.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 截图框：在图片上方显示一个可拖动的正方形选区，选区外变暗
 */
public class CaptureView extends View {

    /**
     * The current frame in view pixels. It is reset to the centre on every size change, so any
     * dragged position is lost when the view resizes.
     */
    private final Rect captureRect = new Rect();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private float lastX;
    private float lastY;

    public CaptureView(Context context) {
        this(context, null);
    }

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** 选区，以本控件坐标计 */
    public Rect getCaptureRect() {
        // Returns a copy, so callers cannot move the frame by changing the returned Rect.
        return new Rect(captureRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The side is three quarters of the shorter edge. For 800x600: side 450, left 175, top 75,
        // giving 175,75,625,525.
        int side = Math.min(w, h) * 3 / 4;
        int left = (w - side) / 2;
        int top = (h - side) / 2;
        captureRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Four bands cover the whole view except the frame: full-width strips above and below,
        // then left and right strips between top and bottom.
        canvas.drawRect(0, 0, w, captureRect.top, maskPaint);
        canvas.drawRect(0, captureRect.bottom, w, h, maskPaint);
        canvas.drawRect(0, captureRect.top, captureRect.left, captureRect.bottom, maskPaint);
        canvas.drawRect(captureRect.right, captureRect.top, w, captureRect.bottom, maskPaint);
        canvas.drawRect(captureRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The move is measured from the previous event, not from the down point, so each
                // step adds only the new travel.
                int dx = (int) (event.getX() - lastX);
                int dy = (int) (event.getY() - lastY);
                // The frame moves with the finger but stays inside the view.
                dx = Math.max(-captureRect.left, Math.min(dx, getWidth() - captureRect.right));
                // The vertical clamp works like the horizontal one. With top at 75, a drag of -100
                // becomes -75, so the frame stops at the top edge.
                dy = Math.max(-captureRect.top, Math.min(dy, getHeight() - captureRect.bottom));
                captureRect.offset(dx, dy);
                // The last position is updated even when the clamp cut the step short, so moving
                // back starts at once.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                // Every event is consumed, so the view beneath never receives these touches.
                return true;
        }
    }
}
