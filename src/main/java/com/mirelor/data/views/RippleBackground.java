/*
 * Draws a pulsing ripple effect: a stack of equally sized circle views centred in the layout, all
 * painted with one shared Paint, plus a solid centre circle added last. initAttributes reads the
 * styled attributes, sizes the circles, creates the children and posts animationRunnable on the
 * view's Handler. startAnimation scales each ripple up and fades it out with staggered delays,
 * then posts the runnable again after 5000 ms. Attaching to a window reposts the runnable when
 * ripples exist, and detaching removes it. setCenterColor gives the centre and the ripples one
 * colour.
 */
package com.mirelor.data.views;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.mirelor.R;

import java.util.ArrayList;

/**
 * 动画展示控制类
 */
public class RippleBackground extends RelativeLayout {
    private static final int DEFAULT_DURATION_TIME = 3000;
    private static final float DEFAULT_SCALE = 6.0f;
    private static final int DEFAULT_RIPPLE_COUNT = 6;
    private static final int DEFAULT_FILL_TYPE = 0;

    private String centerNumber = null;
    private int rippleColor;
    private int centerColor;
    private float strokeWidth;
    private float baseRadius;
    private int duration;
    private int rippleCount;
    private int rippleDelay;
    private float maxScale;
    private int fillType;
    private Paint ripplePaint;
    private Paint textPaint;
    private AnimatorSet animatorSet;
    private RelativeLayout.LayoutParams layoutParams;
    private ArrayList<RippleCircleView> ripples = new ArrayList<RippleCircleView>();
    private CenterCircleView centerView;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the view.
     */
    Handler handler = new Handler();

    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Field initializers run before each constructor body, so this runnable exists before
     * initAttributes posts it.
     */
    private Runnable animationRunnable = new RippleAnimationRunnable(this);

    final void startAnimation() {
        for (int i = 0; i < ripples.size(); i++) {
            RippleCircleView ripple = ripples.get(i);

            // Ripple i starts after i * rippleDelay ms; with the defaults of 3000 ms and 6 ripples
            // the delays are 0, 500, ..., 2500 ms. Each ripple grows from 0.8 to maxScale while
            // its alpha falls from 1 to 0 over duration.
            final ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(ripple,
                    "ScaleX", 0.8f, maxScale);
            scaleXAnimator.setStartDelay(i * rippleDelay);
            scaleXAnimator.setDuration(duration);
            scaleXAnimator.start();

            final ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                    ripple, "ScaleY", 0.8f, maxScale);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            scaleYAnimator.setDuration(duration);
            scaleYAnimator.start();

            final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(ripple,
                    "Alpha", 1.0f, 0f);
            alphaAnimator.setStartDelay(i * rippleDelay);
            alphaAnimator.setDuration(duration);
            alphaAnimator.start();
        }
        handler.postDelayed(animationRunnable, 5000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!ripples.isEmpty()) {
            // showRipples already posted once during construction; removing first keeps a single
            // pending copy.
            handler.removeCallbacks(animationRunnable);
            handler.post(animationRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending post so the cycle stops while the view is off screen.
        handler.removeCallbacks(animationRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * ripplePaint comes from initAttributes, which the one-argument constructor skips.
     */
    private void setRippleColor(int color) {
        this.rippleColor = color;
        if (ripplePaint != null) {
            ripplePaint.setColor(rippleColor);
        }
        for (RippleCircleView circleView : ripples) {
            circleView.invalidate();
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // In the layout editor no paints or child views are created.
        if(isInEditMode()){
            return;
        }
        if (null == attrs) {
            throw new IllegalArgumentException("Attributes should be provided to this view,");
        }
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        // Attributes are read by index into R.styleable.RippleBackground: 0 colour, 1 duration, 2
        // base radius, 3 ripple count, 4 max scale, 5 stroke width, 6 fill type, each with a
        // default when absent.
        rippleColor = typedArray.getColor(0,
                getResources().getColor(R.color.RGB_FFFFFF));
        strokeWidth = typedArray.getDimension(5, getResources()
                .getDimension(R.dimen.px_to_dip_4));
        baseRadius = typedArray.getDimension(2, getResources()
                .getDimension(R.dimen.px_to_dip_60));
        duration = typedArray.getInt(1, DEFAULT_DURATION_TIME);
        rippleCount = typedArray.getInt(3, DEFAULT_RIPPLE_COUNT);
        maxScale = typedArray.getFloat(4, DEFAULT_SCALE);
        fillType = typedArray.getInt(6, DEFAULT_FILL_TYPE);
        typedArray.recycle();
        // Integer division: 3000 / 6 gives 500. A ripple count of 0 throws ArithmeticException,
        // and a count above the duration gives a delay of 0.
        rippleDelay = duration / rippleCount;

        ripplePaint = new Paint();
        ripplePaint.setAntiAlias(true);
        // Filled circles force strokeWidth to 100, which still enlarges the child size below even
        // though no outline is drawn.
        if (fillType == DEFAULT_FILL_TYPE) {
            strokeWidth = 100;
            ripplePaint.setStyle(Paint.Style.FILL);
        } else
            ripplePaint.setStyle(Paint.Style.STROKE);
        ripplePaint.setColor(rippleColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(60);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        centerNumber = getResources().getString(R.string.guess);
        // All children share these params, sized so a circle drawn at half the side minus
        // strokeWidth comes out at baseRadius. For example, a base radius of 60 px with the filled
        // stroke of 100 gives 2 * (60 + 100) = 320 px squares.
        layoutParams = new LayoutParams((int) (2 * (baseRadius + strokeWidth)), (int) (2 * (baseRadius + strokeWidth)));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, TRUE);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        // Ripples are added before the centre view, so the centre circle is drawn over them.
        for (int i = 0; i < rippleCount; i++) {
            RippleCircleView rippleCircleView = new RippleCircleView(getContext());
            addView(rippleCircleView, layoutParams);
            ripples.add(rippleCircleView);
        }
        showRipples();
        centerView = new CenterCircleView(getContext());
        addView(centerView, layoutParams);

    }

    private void showRipples() {
        for (RippleCircleView ripple : ripples) {
            ripple.setVisibility(VISIBLE);
        }
        // Posted rather than run directly, so it runs on a later pass of the Handler's queue.
        handler.post(animationRunnable);
    }

    private class RippleCircleView extends View {

        public RippleCircleView(Context context) {
            super(context);
            // Hidden until showRipples makes it visible.
            this.setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Centred at (radius, radius); with the shared params, radius - strokeWidth equals
            // baseRadius, the size of the centre circle before scaling.
            int radius = Math.min(getWidth(), getHeight()) / 2;
            canvas.drawCircle(radius, radius, radius - strokeWidth, ripplePaint);
        }
    }

    private class CenterCircleView extends View {

        public CenterCircleView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int radius = Math.min(getWidth(), getHeight()) / 2;
            // 临时换成中心颜色绘制，再恢复波纹颜色
            ripplePaint.setColor(centerColor);
            // Drawn two pixels inside an unscaled ripple. Until setCenterColor is called,
            // centerColor is 0, a fully transparent colour.
            canvas.drawCircle(radius, radius, baseRadius - 2, ripplePaint);
            ripplePaint.setColor(rippleColor);
        }
    }

    public String getCenterNumber() {
        return centerNumber;
    }

    public void setCenterColor(int centerColor) {
        this.centerColor = centerColor;
        if (centerView != null) {
            centerView.invalidate();
        }
        // The ripples take the centre colour too, so one call recolours the whole effect.
        setRippleColor(centerColor);
    }

    public void setCenterNumber(String number) {
        this.centerNumber = number;
    }


}
