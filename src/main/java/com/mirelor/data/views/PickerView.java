/*
 * Draws a horizontal strip of strings with the selected one centred, each item sized and faded by
 * its distance from the centre. Dragging adds to mMoveLen; once the offset passes half an item
 * spacing, the selection steps by one, the listener hears the new index, and the offset shifts by
 * a full spacing. On release, a TimerTask sends a message every 10 ms to the PickerScrollHandler
 * built with this view. That task is cancelled here on the next touch-down, the next release and
 * on detach.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    public static final String TAG = "PickerView";
    public static final float SPEED = 1.0f;
    /**
     * Default spacing factor; item spacing is mMargin * mMinTextSize, which is 5.8 * 32 = 185.6 px
     * with the defaults.
     */
    public static final float MARGIN_ALPHA = 5.8f;
    private float mMaxTextSize = 60;
    private float mMinTextSize = 32;
    private float mMaxAlpha = 255;
    private float mMinAlpha = 120;
    private int mWidth, mHeight;
    private float mMargin = MARGIN_ALPHA;

    /**
     * text colors
     */
    int mTextColor = getResources().getColor(R.color.RGB_434A54);

    private Paint mPaint;
    private float mLastDownX;
    /**
     * Current drag offset in pixels, positive to the right; it is package-visible, like scrollTask
     * and handler.
     */
    float mMoveLen = 0;
    private List<String> mDataList;
    /**
     * Index into mDataList; setData and setSelected store it without a range check.
     */
    private int mCurrentSelected;
    private OnSelectListener mSelectListener;

    private Timer timer;
    HandlerMessageTask scrollTask;
    Handler handler = new PickerScrollHandler(this);

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 计算缩放比例
     *
     * @param r    圆形的半径
     * @param dis  距离圆心的距离
     * @return float 返回缩放比例
     */
    private float getScaleFactor(float r, float dis) {
        // Gives 1 - (dis/r)^2 clamped at 0, so the sign of dis does not matter. For example, r=100
        // and dis=50 give 0.75, and dis of 100 or more gives 0.
        float scale = (float) (1 - Math.pow(dis / r, 2));
        scale = scale < 0 ? 0 : scale;
        return scale;
    }

    /**
     * Scans from the end for the last element whose parsed number is not above value, so
     * ["1","2","3"] with "2.5" gives 1. If value is not a number, the exception path looks for an
     * exact string match. No match in either path gives 0.
     */
    private int indexOfValue(String value) {
        try {
            float floatValue = Float.valueOf(value);
            for (int i = mDataList.size() - 1; i >= 0; i--) {
                if (NetworkUtils.StringParseFloat(mDataList.get(i)) <= floatValue) {
                    return i;
                }
            }
        } catch (Exception e) {
            for (int i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).equals(value))
                    return i;
            }
        }

        return 0;
    }

    final void notifySelect() {
        if (mSelectListener != null)
            mSelectListener.onSelect(mCurrentSelected);
    }

    private boolean ready = false;

    private void drawItems(Canvas canvas) {
        // With width 800, r is 100. At mMoveLen 0 the centre item gets scale 1, so size 60 and
        // alpha 255 with the defaults.
        float r = mWidth / 8.0f;
        float scale = getScaleFactor(r, mMoveLen);
        float size = mMinTextSize + scale * (mMaxTextSize - mMinTextSize);
        mPaint.setTextSize(size);
        mPaint.setColor(mTextColor);
        int alpha = (int) (mMinAlpha + scale * (mMaxAlpha - mMinAlpha));
        mPaint.setAlpha(alpha);
        float x = (float) (mWidth / 2.0 + mMoveLen);
        float y = (float) (mHeight / 2.0);
        // The baseline is a fixed 25 px below the vertical centre, whatever the text size.
        float baseline = y + 25.0f;
        canvas.drawText(mDataList.get(mCurrentSelected), x, baseline, mPaint);

        // 上面
        int i = 1;
        // Every item on both sides is drawn each frame; those farther than r get scale 0 and draw
        // at the minimum size and alpha.
        while ((mCurrentSelected - i) >= 0) {
            drawItem(canvas, i, -1);
            i++;
        }
        // 下面
        i = 1;
        while ((mCurrentSelected + i) < mDataList.size()) {
            drawItem(canvas, i, +1);
            i++;
        }
    }

    /**
     * @param canvas
     * @param position 与当前选中项的间隔
     * @param dir    1表示向右 -1向左
     */
    private void drawItem(Canvas canvas, int position, int dir) {
        // Worked example: position 1 with mMoveLen 0 gives 185.6 px, which is beyond r=100 at
        // width 800, so scale 0, size 32 and alpha 120. Dragging right by 90 (dir -1) brings the
        // left neighbour to 95.6.
        float distance = mMargin * mMinTextSize * position;
        distance += mMoveLen * dir;
        float r = (mWidth / 8.0f);
        float scale = getScaleFactor(r, distance);
        float size = mMinTextSize + scale * (mMaxTextSize - mMinTextSize);
        mPaint.setTextSize(size);
        int alpha = (int) (mMinAlpha + scale * (mMaxAlpha - mMinAlpha));
        mPaint.setAlpha(alpha);
        float tableft = (float) (mWidth / 2.0 + dir * distance);
        float baseline = (float) (mHeight / 2.0) + 25.0f;
        canvas.drawText(mDataList.get(mCurrentSelected + dir * position), tableft, baseline, mPaint);
    }

    private void onTouchDown(MotionEvent event) {
        // Stops any settling task so the new drag owns mMoveLen.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        mLastDownX = event.getX();
    }

    private void moveNext() {
        mCurrentSelected++;
        if (mCurrentSelected >= mDataList.size())
            mCurrentSelected = mDataList.size() - 1;
        notifySelect();
    }

    private void onTouchMove(MotionEvent event) {
        float move = event.getX() - mLastDownX;

        // Drags past either end are ignored, and mLastDownX is not updated then, so the next move
        // is measured from the earlier point.
        if (mCurrentSelected == 0 && move > 0) {
            return;
        }

        if (move < 0 && mCurrentSelected == mDataList.size() - 1) {
            return;
        }

        mMoveLen += move;

        // 往右滑动
        if (mMoveLen > mMargin * mMinTextSize / 2) {
            movePrevious();
            mMoveLen = mMoveLen - mMargin * mMinTextSize;
        }
        // 往左滑动
        else if (mMoveLen < (-mMargin) * mMinTextSize / 2) {
            moveNext();
            mMoveLen = mMoveLen + mMargin * mMinTextSize;
        }
        mLastDownX = event.getX();
        invalidate();
    }

    private void movePrevious() {
        mCurrentSelected--;
        if (mCurrentSelected <= 0)
            mCurrentSelected = 0;
        notifySelect();
    }

    private void onTouchUp(MotionEvent event) {
        // A drag that ends with no offset needs no settling task.
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            return;
        }
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new HandlerMessageTask(handler);
        timer.schedule(scrollTask, 0, 10);
    }

    private void init() {
        timer = new Timer();
        mDataList = new ArrayList<String>();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mTextColor);
    }

    public String getCurrentValue() {
        // The list must be non-empty and mCurrentSelected in range, or List.get throws.
        return mDataList.get(mCurrentSelected);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // ready becomes true only after the first measure, so mWidth and mHeight are known before
        // drawing.
        if (!ready) {
            return;
        }
        drawItems(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
        ready = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;

            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;

            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
        }
        // Returns true for every event so the rest of the gesture keeps coming here.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels and drops the Timer, and a cancelled Timer cannot schedule again, so a
        // new one is made on re-attach.
        if (timer == null) {
            timer = new Timer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops queued messages so none reach the handler after detach.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Runs on the Timer thread and only sends an empty message, so the handler's work runs on the
     * handler's own thread.
     */
    class HandlerMessageTask extends TimerTask {
        Handler handler;

        public HandlerMessageTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    public void setData(List<String> datas) {
        setData(datas, 0);
    }

    public void setData(List<String> datas, int initSelected) {
        // Keeps the caller's list itself and neither checks the index nor notifies the listener.
        this.mDataList = datas;
        this.mCurrentSelected = initSelected;
        invalidate();
    }

    public void setData(List<String> datas, String value) {
        this.mDataList = datas;
        this.mCurrentSelected = indexOfValue(value);
        invalidate();
    }

    /**
     * The size setters do not redraw; the new sizes apply on the next draw.
     */
    public void setmMaxTextSize(float mMaxTextSize) {
        this.mMaxTextSize = mMaxTextSize;
    }

    public void setmMinTextSize(float mMinTextSize) {
        this.mMinTextSize = mMinTextSize;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.mSelectListener = listener;
    }

    public void setMargin_alpha(float margin_alpha) {
        this.mMargin = margin_alpha;
    }

    public void setSelected(int position) {
        // Does not redraw or call the listener.
        mCurrentSelected = position;
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
