/*
 * Draws a circular progress ring: an optional full-circle track under an arc that starts at the
 * top and sweeps clockwise in proportion to a percent. setPercent turns the percent into an angle
 * and either applies it at once or hands it to an ObjectAnimator. The animator drives the inner
 * target's "sweepAngle" property, whose setter writes currentSweepAngle and invalidates, so onDraw
 * repaints each frame. onSizeChanged insets the arc bounds by padding, half the stroke width and
 * small margins chosen by type, so setType and setTrackWidth must run before layout to take
 * effect.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;

public class CircleProgressView extends View implements ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = CircleProgressView.class.getSimpleName();

    public static final String TYPE_DATA_ADD = "TYPE_DATA_ADD";
    public static final String TYPE_DATA_RESULT = "TYPR_DATA_RESULT";
    public static final String TYPE_RECORD = "TYPE_RECORD";


    /**
     * Animation target whose getter and setter pair matches the "sweepAngle" property name
     * ObjectAnimator looks up by reflection; the weak reference keeps a running animator from
     * holding the view alive, and the getter reports 0 once the view is gone.
     */
    public class SweepAngleTarget {
        WeakReference<CircleProgressView> viewRef;

        public SweepAngleTarget(CircleProgressView view) {
            this.viewRef = new WeakReference<>(view);
        }

        public int getSweepAngle() {
            if (this.viewRef.get() != null) {
                return this.viewRef.get().getCurrentSweepAngle();
            }
            return 0;
        }

        public void setSweepAngle(int sweepAngle) {
            if (this.viewRef.get() != null) {
                this.viewRef.get().setCurrentSweepAngle(sweepAngle);
            }
        }
    }

    private int strokeWidth = 30;
    private Paint trackPaint = new Paint();
    private int trackWidth;
    private boolean showTrack = false;

    private Paint progressPaint = new Paint();
    private RectF arcBounds = new RectF();

    private SweepAngleTarget angleTarget;

    private int currentSweepAngle = 0;
    /**
     * Kept exactly as passed to setPercent, with no clamping.
     */
    private int percent = 0;
    private static final int ANIM_DRUATION = 300;

    private ValueAnimator sweepAnimator = null;
    private int reserved = 0;
    private AttributeSet attrs;
    private String type;

    public CircleProgressView(Context context) {
        super(context);
        initView();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.attrs = attrs;
    }


    /**
     * Styled attribute indices read here: 0 is the progress color (default gray), 1 toggles the
     * track (default true), 2 is the track color (default 0).
     */
    public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.attrs = attrs;
        initView();

        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);

        int color = a.getColor(2, 0);
        this.showTrack = a.getBoolean(1, true);
        trackPaint.setColor(color);
        int progressColor = a.getColor(0, Color.GRAY);
        progressPaint.setColor(progressColor);
    }

    /**
     * Builds a fresh animator on each call, starting from the angle currently shown so the arc
     * moves on without jumping back.
     */
    private void animateSweep(int showedSweep, int sweep) {
        sweepAnimator = ObjectAnimator.ofInt(angleTarget, "sweepAngle", showedSweep, sweep);
        sweepAnimator.setDuration(ANIM_DRUATION);
        sweepAnimator.addUpdateListener(this);
    }

    void initView() {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Replaces the field's initial 30 with 15dp in pixels, e.g. 45 px at density 3.
        strokeWidth = (int) (15 * density);
        angleTarget = new SweepAngleTarget(this);

        trackPaint.setColor(Color.RED);
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);

        progressPaint.setColor(Color.GREEN);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
    }

    protected void setCurrentSweepAngle(int sweepAngle) {
        currentSweepAngle = sweepAngle;
        invalidate();
    }

    protected int getCurrentSweepAngle() {
        return currentSweepAngle;
    }

    public int getPercent() {
        return percent;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (showTrack) {
            // The track is a closed 360-degree circle, so its start angle does not change the
            // result.
            canvas.drawArc(arcBounds, 90, 360, false, trackPaint);
        }
        canvas.save();
        // Minus 90 degrees is the top of the circle; a positive sweep runs clockwise from there.
        canvas.drawArc(arcBounds, -90, currentSweepAngle, false, progressPaint);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Type is compared by reference, so only the constant object itself selects this branch.
        if (type == TYPE_RECORD) {
            arcBounds.set(
                    getPaddingLeft() + strokeWidth / 2 + NetworkUtils.dip2px(getContext(),2),
                    getPaddingTop() + strokeWidth / 2 + NetworkUtils.dip2px(getContext(),2),
                    w - strokeWidth / 2 - getPaddingRight() - NetworkUtils.dip2px(getContext(),2),
                    h - strokeWidth / 2 - getPaddingBottom() - NetworkUtils.dip2px(getContext(),3));
        }else {
            arcBounds.set(
                    getPaddingLeft() + strokeWidth / 2 + NetworkUtils.dip2px(getContext(), 1.5f),
                    getPaddingTop() + strokeWidth / 2 + (type == TYPE_DATA_ADD ? NetworkUtils.dip2px(getContext(), 2) : NetworkUtils.dip2px(getContext(), 1.6f)),
                    w - strokeWidth / 2 - getPaddingRight() - NetworkUtils.dip2px(getContext(), 1.3f),
                    h - strokeWidth / 2 - getPaddingBottom() - NetworkUtils.dip2px(getContext(),1));
        }
    }

    public void setPercent(int percent, boolean animate) {
        this.percent = percent;
        // 100 or more draws the full circle; otherwise integer math applies, e.g. 25 gives 90 and
        // 33 gives 118 degrees.
        int newAngle = 360;
        if (percent < 100) { //表示没有达标
            newAngle = percent * 360 / 100;
        }
        if (animate) {
            // The new animator replaces the field, and startAnimation then starts it.
            animateSweep(currentSweepAngle, newAngle);
            startAnimation();
        } else {
            currentSweepAngle = newAngle;
            invalidate();
        }
    }


    public void setProgressBarColor(int color) {
        this.progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(int widthDp) {
        this.progressPaint.setStrokeWidth(widthDp);
    }

    public void setTrackWidth(int widthDp) {
        trackWidth = widthDp;

        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        // The styled dimension at index 3 takes precedence; the passed width is used only when
        // that attribute is absent.
        strokeWidth = a.getDimensionPixelSize(3, trackWidth);

    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 缺省的开始，中间没有stop过，不适合一次动画没有完成而开始下一个动画。
     */
    public void startAnimation() {
        sweepAnimator.start();
    }
}
