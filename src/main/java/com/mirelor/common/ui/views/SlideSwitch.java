/*
 * Draws an on/off switch as a rounded track with a circular thumb at the right edge of its bounds,
 * coloured by the current state. A touch is judged on release: a horizontal drag longer than an
 * eighth of the view's width sets the state to the side it moved toward, and anything shorter is a
 * tap that toggles through performClick. Both paths go through changeState, which acts only on a
 * real change, redraws and posts message 0 to the SlideSwitchHandler built with this view.
 * setStatus changes the state and redraws without posting that message.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滑动开关：点击或滑动切换开/关，切换后通过Handler通知监听
 */
public class SlideSwitch extends View {

    /** 开关状态改变监听 */
    public interface OnChangedListener {
        /**
         * @param slideSwitch 开关
         * @param state 当前状态
         * @param fromUser 是否由用户操作引起
         */
        void onChanged(SlideSwitch slideSwitch, boolean state, boolean fromUser);
    }

    /** 同OnChangedListener */
    public interface SlideSwitchListener extends OnChangedListener {
    }

    private static final int COLOR_ON = 0xFF48CFAD;
    private static final int COLOR_OFF = 0xFFCCD1D9;
    private static final int COLOR_THUMB = 0xFFFFFFFF;

    OnChangedListener onChangedListener;
    private boolean state;
    /**
     * Created with this view so that messages it receives can refer back to the switch.
     */
    private final SlideSwitchHandler handler = new SlideSwitchHandler(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float downX;

    public SlideSwitch(Context context) {
        super(context);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.onChangedListener = listener;
    }

    /** 设置状态，不通知监听 */
    public void setStatus(boolean state) {
        this.state = state;
        invalidate();
    }

    public boolean getState() {
        return state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The intrinsic size is 52 × 30 dp plus padding; at density 2 that is 104 × 60 px before
        // padding. resolveSize then lets the parent's spec cap or override it.
        float density = getResources().getDisplayMetrics().density;
        int width = (int) (52 * density) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        // The track is capped at 52 × 30 dp, so a larger view keeps a normal-sized switch and a
        // smaller one shrinks it to fit inside the padding.
        float trackHeight = Math.min(getHeight() - getPaddingTop() - getPaddingBottom(), 30 * density);
        float trackWidth = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), 52 * density);
        // The switch sits at the right end, like the other controls of a setting row.
        float right = getWidth() - getPaddingRight();
        float top = (getHeight() - trackHeight) / 2;
        rect.set(right - trackWidth, top, right, top + trackHeight);
        paint.setColor(state ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(rect, trackHeight / 2, trackHeight / 2, paint);
        // The thumb is inset 2 dp from the track edge: with trackHeight 60 px at density 2, radius
        // = 30 − 4 = 26 px, centred 30 px in from whichever end matches the state.
        float radius = trackHeight / 2 - 2 * density;
        float cx = state ? right - trackHeight / 2 : right - trackWidth + trackHeight / 2;
        paint.setColor(COLOR_THUMB);
        canvas.drawCircle(cx, top + trackHeight / 2, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled leaves the event unconsumed, so the switch ignores
        // touches completely.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A slide sets the side it moved to; a tap toggles.
                if (Math.abs(dx) > getWidth() / 8f) {
                    changeState(dx > 0);
                } else {
                    performClick();
                }
                return true;
            default:
                // Consuming MOVE and the other actions keeps this view receiving the gesture
                // through to ACTION_UP.
                return true;
        }
    }

    /** 切换到新状态并通知监听 */
    private void changeState(boolean newState) {
        // Repeated requests for the current state do nothing, so no message is posted unless the
        // state really flips.
        if (newState != state) {
            state = newState;
            invalidate();
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public boolean performClick() {
        // The state flips before super runs, so an OnClickListener called by super already sees
        // the new state; an accessibility click that calls performClick also toggles.
        changeState(!state);
        return super.performClick();
    }
}
