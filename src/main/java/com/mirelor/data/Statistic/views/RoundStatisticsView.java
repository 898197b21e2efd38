/*
 * Draws a ring chart of low, normal and high reading counts, with the total count and a label in
 * its center. The three setters each store one count and recompute the total from all three, so
 * they can be called in any order. onMeasure sizes a square arc box centered in the view. onDraw
 * paints a grey full ring, then the centered texts, then the normal, high and low arcs end to end
 * clockwise from the top. The percent getters give each count's share of the same total.
 */
package com.mirelor.data.Statistic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.R;

/**
 * The view to show the round chart using in statistic view.
 *
 */
public class RoundStatisticsView extends View {

    /**
     * Degrees in a full turn; each segment's sweep is its count's share of this.
     */
    public static final float ANGLE_360 = 360f;
    private int lowCount;
    private int normalCount;
    private int highCount;
    /**
     * Sum of the three counts, which drives both the center number and every sweep angle.
     */
    private int totalCount;
    private float strokeWidth;
    /**
     * Set in onMeasure to half the smaller side minus the stroke width, so the stroke, which is
     * drawn centered on the path, stays inside the view.
     */
    private float radius;

    private int viewWidth, viewHeight;
  /** The text string and size of the count. */
    private float countTextSize;
    private float labelTextSize;
    private String testCountLabel;

    private Paint arcPaint = new Paint();
    private Paint textPaint = new Paint();
    private RectF arcBounds = new RectF();

    public RoundStatisticsView(Context context) {
        super(context);
        init();
    }

    public RoundStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundStatisticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getCount() { return totalCount; }

    public int getHighCount() { return highCount; }

    /**
     * Share of the total from 0 to 100; for example 3 high out of 12 gives 25. A zero count
     * returns 0 without dividing.
     */
    public float getHighPercent() {
        return highCount == 0 ? 0 : ((float) highCount / totalCount) * 100f;
    }

    public int getLowCount() { return lowCount; }

    public float getLowPercent() { return lowCount == 0 ? 0 : ((float) lowCount / totalCount) * 100f; }

    public int getNormalCount() { return normalCount; }

    public float getNormalPercent() { return normalCount == 0 ? 0 : ((float) normalCount / totalCount) * 100f; }

    /**
     * Called from every constructor; reads the dimensions and the label string from resources
     * once, so onDraw only sets colors and sizes.
     */
    public void init() {
        strokeWidth = getContext().getResources()
                .getDimension(R.dimen.data_statistic_round_view_line_width);
        countTextSize = getContext().getResources()
                .getDimension(R.dimen.data_statistic_round_view_text_size);
        labelTextSize = getContext().getResources()
                .getDimension(R.dimen.small_font);

        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);

        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        testCountLabel = getContext().getResources()
                .getString(R.string.data_statistic_test_count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 1.绘制全部，灰色背景
        arcPaint.setColor(getContext().getResources().getColor(R.color.RGB_C4CFDC));
        canvas.drawArc(arcBounds, 0f, ANGLE_360, false, arcPaint);
        // 2.绘制测量次数和文字
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(countTextSize);
        // The paint keeps its default left alignment, so the measured width is subtracted to
        // center each text horizontally.
        float x = textPaint.measureText(String.valueOf(totalCount));
        canvas.drawText(String.valueOf(totalCount), (viewWidth - x) / 2, viewHeight / 2, textPaint);
        textPaint.setTextSize(labelTextSize);
        x = textPaint.measureText(testCountLabel);
        // The label's baseline sits one count text size below the count's baseline at mid height.
        canvas.drawText(testCountLabel, (viewWidth - x) / 2, viewHeight / 2 + countTextSize, textPaint);
        // 3.绘制normal data
        arcPaint.setColor(getContext().getResources().getColor(R.color.data_normal));
        // With normal 6, high 3 and low 3: normal sweeps 180 degrees from -90 (the top), high
        // starts at 90 and sweeps 90, and low starts at 180 and sweeps 90, closing the ring.
        float normalSweepAngle = (float) normalCount / totalCount * ANGLE_360;
        canvas.drawArc(arcBounds, -90f, normalSweepAngle, false, arcPaint);
        // 4.绘制high data
        arcPaint.setColor(getContext().getResources().getColor(R.color.data_high));
        float startAngle = -90f + normalSweepAngle;
        float highSweepAngle = (float) highCount / totalCount * ANGLE_360;
        canvas.drawArc(arcBounds, startAngle, highSweepAngle, false, arcPaint);
        // 5.绘制low data
        arcPaint.setColor(getContext().getResources().getColor(R.color.data_low));
        float lowSweepAngle = (float) lowCount / totalCount * ANGLE_360;
        canvas.drawArc(arcBounds, startAngle + highSweepAngle, lowSweepAngle, false, arcPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The half is taken in integer math before the float stroke is subtracted; for example 300
        // by 200 with a 10 stroke gives radius 90 and a 180 square box at left 60, top 10.
        radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - strokeWidth;

        arcBounds.left = viewWidth / 2 - radius;
        arcBounds.top = viewHeight / 2 - radius;
        arcBounds.bottom = arcBounds.top + radius * 2;
        arcBounds.right = arcBounds.left + radius * 2;
    }

    public void setHighCount(int highCount) {
        this.highCount = highCount;
        // Recomputing from all three fields keeps the total right whatever order the setters run
        // in.
        totalCount = this.normalCount + this.highCount + this.lowCount;
        invalidate();
    }

    public void setLowCount(int lowCount) {
        this.lowCount = lowCount;
        totalCount = this.normalCount + this.highCount + this.lowCount;
        invalidate();
    }

    public void setNormalCount(int normalCount) {
        this.normalCount = normalCount;
        totalCount = this.normalCount + this.highCount + this.lowCount;
        invalidate();
    }
}
