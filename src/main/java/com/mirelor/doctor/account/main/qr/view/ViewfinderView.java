/*
 * Overlay drawn on the camera preview. It shades everything outside a centred square, outlines the
 * square, and writes a no-network notice below it when setInternetState(false) was the last call.
 * Both public methods only set state and call invalidate, so the drawing happens in onDraw.
 */
package com.mirelor.doctor.account.main.qr.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.R;

/**
 * Darkens the camera preview outside a centred square that the QR code should fill, and says so
 * when there is no network.
 */
public final class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean internetOk = true;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void setInternetState(boolean connected) {
        internetOk = connected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The side is 3/5 of the shorter dimension. A 1080×1920 view gives side 648 and a frame of
        // (216, 636)–(864, 1284).
        int side = Math.min(width, height) * 3 / 5;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
        paint.setStyle(Paint.Style.FILL);
        // Translucent black (alpha 0x60) for the shaded area.
        paint.setColor(0x60000000);
        // The four rectangles together cover everything outside the frame without overlapping it:
        // top band, left, right, bottom band.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#4A89DC"));
        canvas.drawRect(frame, paint);
        if (!internetOk) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            paint.setTextSize(36);
            paint.setTextAlign(Paint.Align.CENTER);
            // The text is centred horizontally, with its baseline 60 px below the frame's bottom
            // edge.
            canvas.drawText(getResources().getString(R.string.network_not_connected), width / 2f, frame.bottom + 60, paint);
        }
    }
}
