/*
 * Draws a ring, or a 270° gauge when attribute index 4 is true, whose filled sector shows where
 * the current value lies between a target and a maximum. A label sits above and below a number in
 * the centre. The constructor reads XML attributes before building the paints, because the bold
 * flags pick the paints' typefaces. setValues supplies {target, max, current}, and each onDraw
 * derives the sweep angles, colours and centre text from them. The centre shows either the current
 * value or the distance to the maximum, and turns the high colour once current exceeds max.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.StringUtils;

import java.util.Locale;

/**
 ** : 数据指标布局（热量摄入与运动）
 */
public class CalorieCircleView extends View {
    // 默认背景颜色
    private Paint backgroundPaint;
    // 进度
    private Paint progressPaint;
    // 内圆
    private Paint centerPaint;
    // 上面的字
    private Paint topTextPaint;
    // 下面的字
    private Paint bottomTextPaint;
    // 数据字
    private Paint valuePaint;

    // 数据字大小
    private int valueTextSize;
    // 上下字颜色
    private int hintTextColor;
    // 数据字体颜色
    private int valueTextColor;
    // 上下字大小
    private int topTextSize;
    // 上下数据与内容间隔
    private int textMargin;

    // 上下显示内容
    private String topText, bottomText;
    // 背景线的宽度
    private int ringWidth;

    /**
     * The defaults draw a full circle starting at the bottom (90° points straight down in
     * Android's clockwise angles). onDraw switches them to 135/270 in gauge mode.
     */
    private float startAngle = 90f;
    private float sweepAngle = 360f;

    private int defaultNormalColor;
    private int highColor;

    // 显示模式 默认是热量 可选热量摄入模式
    private CircleViewBean circleType = CircleViewBean.CalorieCircle;
    /**
     * Reused on every draw so onDraw allocates no rectangle; it is reset to the padded content box
     * each pass.
     */
    private RectF arcBounds = new RectF();
    private boolean showCurrent = false; // 是否显示当前值
    /**
     * Starts as three zeros, for which maxValue > targetValue fails, so only the background is
     * drawn until setValues is called.
     */
    private float[] values = new float[3]; // 按照下标，依次存储目标值/最大值/当前值
    private boolean topBold;
    private boolean bottomBold;

    public CalorieCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultNormalColor = getResources().getColor(R.color.data_normal);
        highColor = getResources().getColor(R.color.data_high);
        // Attributes must be read first because topBold and bottomBold decide how initPaints sets
        // the typefaces.
        readAttributes(context, attrs);
        initPaints();
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(getResources().getColor(R.color.RGB_FFFFFF));

        topTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        topTextPaint.setTextAlign(Paint.Align.CENTER);
        if(topBold){
        	topTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        
        bottomTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bottomTextPaint.setTextAlign(Paint.Align.CENTER);
        if(bottomBold){
        	bottomTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }

        valueTextColor = getResources().getColor(R.color.data_normal);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        textMargin = getResources().getDimensionPixelSize(R.dimen.food_sport_facade_text_margin);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.caloriecircle);
        // Attributes are read by raw index into the caloriecircle styleable, so these indices must
        // match the order of attributes declared there.
        topText = a.getString(6);
        bottomText = a.getString(0);
        topBold = a.getBoolean(7, false);
        bottomBold = a.getBoolean(1, false);
        // Ring thickness defaults to 4 px; it is the gap between the outer wedge and the white
        // inner circle that covers it.
        ringWidth = a.getDimensionPixelSize(5, 4);
        hintTextColor = a.getColor(2,
                getResources().getColor(R.color.RGB_000000));
        // The defaults are raw pixel values, and the int cast drops any fraction of the dimension.
        topTextSize = (int) a.getDimension(3, 20f);
        valueTextSize = (int) a.getDimension(9, 40f);

        if (a.getBoolean(4, false)) {
            circleType = CircleViewBean.CalorieArc;
        }

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 外圆中心X轴
        int xpad = getWidth() / 2;

        // 矩形
        arcBounds.set(getPaddingLeft(), getPaddingTop(), getWidth()
                - getPaddingRight(), getHeight()
                - getPaddingBottom());

        // 设置为仪表盘
        if (circleType == CircleViewBean.CalorieArc) {
            startAngle = 135;
            sweepAngle = 270f;
        }

        // draw bg
        backgroundPaint.setColor(getResources().getColor(R.color.RGB_C4CFDC));
        // useCenter is true, so these are filled wedges; the inner circle drawn later hollows them
        // into a ring ringWidth wide.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, backgroundPaint);

        // 数据设置
        float targetValue = values[0];
        float maxValue = values[1];
        float currentValue = values[2];

        // Positive while current is below max and negative once it is above. It drives both the
        // remaining-amount text and the high text colour.
        float absValue = maxValue - currentValue;
        // When max is not above target the range is empty, so only the background ring shows.
        if (maxValue > targetValue) {// 容错处理,先按照普通情况计算
            if (currentValue >= 0 && currentValue >= targetValue && currentValue <= maxValue) {
                progressPaint.setColor(defaultNormalColor);
                // For example, in circle mode with target 0, max 2000 and current 500: 360 * 500 /
                // 2000 = 90°, a quarter of the ring.
                float normalSweepValue = sweepAngle * (currentValue - targetValue) / (maxValue - targetValue);
                canvas.drawArc(arcBounds, startAngle, normalSweepValue, true, progressPaint);
            } else if (currentValue >= 0 && currentValue > maxValue && currentValue < 2 * maxValue) {
                // 先画默认大小的部分
                progressPaint.setColor(defaultNormalColor);
                // Between max and twice max, the whole ring is first filled in the normal colour,
                // then the excess is overlaid in the high colour from the same start. For example,
                // target 0, max 2000, current 2500 gives 360 * 500 / 2000 = 90° of highlight.
                canvas.drawArc(arcBounds, startAngle, sweepAngle, true, progressPaint);

                // 再画高亮部分
                float highSweepValue = sweepAngle * (currentValue - maxValue) / (maxValue - targetValue);
                progressPaint.setColor(highColor);
                canvas.drawArc(arcBounds, startAngle, highSweepValue, true, progressPaint);
            } else {// 超出两倍或其他情况
                // Covers negative current, current below target, and current at or above twice
                // max: the full ring is drawn in the high colour.
                progressPaint.setColor(highColor);
                canvas.drawArc(arcBounds, startAngle, sweepAngle, true, progressPaint);
            }
        }

        // 内圆
        canvas.drawCircle(xpad, xpad, xpad - ringWidth, centerPaint);

        // 显示数据
        String valueText;
        if (showCurrent) {
            // Negative values show as 0. %.0f rounds, so 499.6 shows as 500.
            valueText = currentValue < 0 ? "0" : String.format(Locale.US, "%.0f", currentValue);
        } else {
            // Remaining mode shows |max − current|: max 2000 with current 2300 gives 300, drawn in
            // the high colour below.
            valueText = String.format(Locale.US, "%.0f", Math.abs(absValue));
        }
        // 设置字体颜色
        // Over the maximum the value takes the high colour for this draw only; valueTextColor is kept.
        int textColor = valueTextColor;
        if(absValue < 0){
            textColor = highColor;
        }
        Rect valueBound = new Rect();
        valuePaint.setTextSize(valueTextSize);
        valuePaint.getTextBounds(valueText, 0, valueText.length(), valueBound);
        valuePaint.setColor(textColor);
        // The baseline sits half the text's bound height below the centre, so the digits are
        // centred vertically.
        canvas.drawText(valueText, xpad, xpad + valueBound.height() / 2, valuePaint);

        // 显示top显示内容
        if (!StringUtils.isEmpty(topText)) {
            Rect topBound = new Rect();
            topTextPaint.setTextSize(topTextSize);
            topTextPaint.getTextBounds(topText, 0, topText.length(), topBound);
            topTextPaint.setColor(hintTextColor);
            // The top label's baseline sits textMargin above the top edge of the value text.
            canvas.drawText(topText, xpad, xpad - valueBound.height() / 2 - textMargin, topTextPaint);
        }

        // 显示bottom显示内容
        if (!StringUtils.isEmpty(bottomText)) {
            Rect valueBound1 = new Rect();
            // The bottom label also uses topTextSize; there is no separate bottom size.
            bottomTextPaint.setTextSize(topTextSize);
            bottomTextPaint.getTextBounds(bottomText, 0, bottomText.length(), valueBound1);
            bottomTextPaint.setColor(hintTextColor);
            // The baseline sits one label height plus textMargin below the value text, less a
            // fixed 4 px.
            canvas.drawText(bottomText, xpad, xpad + valueBound.height() / 2 + valueBound1.height() + textMargin - 4, bottomTextPaint);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int mMeasuredWidth = widthSize;
        int mMeasuredHeight = heightSize;

        setMeasuredDimension(mMeasuredWidth, mMeasuredHeight);

        // View's default measurement then sets the size again. It keeps the spec size for EXACTLY
        // and AT_MOST and uses the suggested minimum for UNSPECIFIED.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Does not invalidate, so the new width appears only at the next redraw.
     */
    public void setRingWidth(int width) {
        this.ringWidth = width;
    }

    public void setHintTextColor(int color) {
        this.hintTextColor = color;
        invalidate();
    }

    public void setTopText(String text) {
        this.topText = text;
        invalidate();
    }

    public void setBottomText(String text) {
        this.bottomText = text;
        invalidate();
    }

    /**
     * @Title: setDefaultNormalColor
     * @Description: 设置默认的进度条颜色
     * @param defaultNormalColor
     */
    public void setDefaultNormalColor(int defaultNormalColor) {
        this.defaultNormalColor = defaultNormalColor;
        invalidate();
    }

    /**
     * @Title: showCurrentValue
     * @Description: 是否显示当前值（否则显示剩余量）
     * @param showCurrent
     */
    public void showCurrentValue(boolean showCurrent) {
        // Does not invalidate either; the mode applies from the next draw.
        this.showCurrent = showCurrent;
    }

    /**
     * @Title: setValueTextColor
     * @Description: 设置中间数据的字体颜色
     */
    public void setValueTextColor(int valueTextColor) {
        this.valueTextColor = valueTextColor;
        invalidate();
    }

    /**
     * @Title: setValues
     * @Description: 设置数据集合，计算更新相关值
     * @param values
     *            按照先后存储targetValue/maxValue/currentValue
     */
    public void setValues(float[] values) {
        // The array is kept by reference and must hold at least three entries. Later writes by the
        // caller change what the next draw shows.
        this.values = values;
        invalidate();
    }
}
