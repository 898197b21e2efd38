package com.ant.liao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the GifView widget of com.ant.liao (not served by any registry here): shows the
 * GIF resource it is given, animated through android.graphics.Movie; a resource that is no GIF
 * (a plain picture or shape) is shown as it is.
 */
public class GifView extends View {

    /** How the GIF is decoded; the stand-in decodes every kind the same way. */
    public enum GifImageType {
        SYNC_DECODER
    }

    private Movie movie;
    private Drawable still;
    private long start;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifImageType(GifImageType type) {
    }

    public void setGifImage(int resId) {
        movie = null;
        still = null;
        try (InputStream in = getResources().openRawResource(resId)) {
            Movie decoded = Movie.decodeStream(in);
            if (decoded != null && decoded.duration() >= 0 && decoded.width() > 0) {
                movie = decoded;
            }
        } catch (IOException | RuntimeException e) {
            movie = null;
        }
        if (movie == null) {
            still = getContext().getDrawable(resId);
        }
        start = SystemClock.uptimeMillis();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = movie != null ? movie.width() : still != null ? Math.max(still.getIntrinsicWidth(), 0) : 0;
        int h = movie != null ? movie.height() : still != null ? Math.max(still.getIntrinsicHeight(), 0) : 0;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            int duration = movie.duration();
            movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - start) % duration) : 0);
            canvas.save();
            canvas.scale((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
            movie.draw(canvas, 0, 0);
            canvas.restore();
            if (duration > 0) {
                postInvalidateOnAnimation();
            }
        } else if (still != null) {
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
