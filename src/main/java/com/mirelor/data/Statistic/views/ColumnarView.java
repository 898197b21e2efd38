package com.mirelor.data.Statistic.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.R;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelDataSettings;

/**
 * The view to show a columnar chart.
 *
 */
public class ColumnarView extends View {

    /** A style enum to indicate the columnar style. */
    public enum ColumnarStyle {
        /**
         * onDraw indexes both values and the style's text array up to count, so count must not
         * exceed 4 or the length of that array.
         */
        TWO(2, R.dimen.data_statistic_columnar_view_double_space,
                R.dimen.data_statistic_columnar_view_double_rect_width, R.array.columnar_two_texts),
        FOUR(4, R.dimen.data_statistic_columnar_view_four_space,
                R.dimen.data_statistic_columnar_view_four_rect_width, R.array.columnar_four_texts);
        private int count, spaceResId, widthResId, textArrayResId;

        private ColumnarStyle(int count, int spaceResId, int widthResId, int textArrayResId) {
            this.count = count;
            this.spaceResId = spaceResId;
            this.widthResId = widthResId;
            this.textArrayResId = textArrayResId;
        }

        public int getCount() {
            return count;
        }

        public float getSpace(Context context) {
            return context.getResources().getDimension(spaceResId);
        }

        public int getTextId() {
            return textArrayResId;
        }

        public float getWidth(Context context) {
            return context.getResources().getDimension(widthResId);
        }
    }
    /** The paddings. */
    private static final int PADDING = 12;
    /** The width of the bar. */
    private float barWidth;
    /** The space width between the bars. */
    private float barSpace;
    /** The number of the bars. */
    private int barCount;
    /** The width and height of the view. */
    private float viewWidth, viewHeight;
    /** The height available for drawing the bars. */
    private float chartHeight;
    /** The rect paint used to draw the bars. */
    private Paint barPaint = new Paint();
    /** The text paint used to draw the texts. */
    private Paint textPaint = new Paint();
    /** The rect to draw the bar. */
    private RectF barRect = new RectF();
    /** The text size, it is the same to all the text. */
    private float textSize;
    /** The line height of the text. */
    private float textLineHeight;
    /** The style of the columnar view. */
    private ColumnarStyle style = ColumnarStyle.TWO;
    /** The helper to get the data category settings. */
    private ModelDataSettings settings = new ModelDataSettings(getContext());

    /** The x position of the first bar, chosen so the bars are centered. */
    private float startX;

    /**
     * Fixed at four slots to fit the largest style. Slots past the current count keep their values
     * but are not drawn.
     */
    private float[] values = new float[4];
    private String[] labels = new String[4];

    public ColumnarView(Context context) {
        super(context);
        initPaints();
    }

    public ColumnarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public ColumnarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * To map the bar height to a new height.
     * 为了显示一个合适的效果，将值映射到一个新的高度
     * @param value     the value
     * @return          the new bar height
     */
    private float barHeight(float value) {
        // Piecewise linear scale. 0 to 10 fills 0 to 70% of chartHeight, 10 to 15 fills 70% to
        // 90%, and above 15 each unit adds 1/180, reaching 100% at 33. With chartHeight 200, a
        // value of 12 gives 140 + 16 = 156.
        float result = 0;
        if (value <= 10.0f) {
            result = (chartHeight / 10) * (7f / 10f) * value;
        } else if (value <= 15.0f) {
            result = (chartHeight / 10) * (2f / 5f) * (value - 10.0f) + (chartHeight / 10) * 7f;
        } else {
            result = (chartHeight / 10) * (1f / 18f) * (value - 15.0f) + (chartHeight / 10) * 9f;
        }
        return result;
    }

    /**
     * Calculate the bar color according to the value and index.
     * 获取某个条形的颜色
     * @param value     the value of the bar
     * @param index     the index of the bar
     * @return          the bar color
     */
    private int barColor(float value, int index) {
        // Both bounds are strict, so a value equal to a high or low threshold is colored normal.
        int colorId = R.color.data_normal;
        switch (style) {
            // The two-bar style checks every bar against the after-meal range, whatever its index.
            case TWO:
                if (value > settings.getHighAfterMeal()) {
                    colorId = R.color.data_high;
                } else if (value < settings.getLowAfterMeal()) {
                    colorId = R.color.data_low;
                } else {
                    colorId = R.color.data_normal;
                }
                break;
            case FOUR:
                // An index outside 0 to 3 matches no case and keeps the normal color.
                switch (index) {
                // EMPTY_STOMACH
                    case 0:
                        if (value > settings.getHighEmptyStomach()) {
                            colorId = R.color.data_high;
                        } else if (value < settings.getLowEmptyStomach()) {
                            colorId = R.color.data_low;
                        } else {
                            colorId = R.color.data_normal;
                        }
                        break;
                    // BEFORE_MEAL
                    case 1:
                        if (value > settings.getHighBeforeMeal()) {
                            colorId = R.color.data_high;
                        } else if (value < settings.getLowBeforeMeal()) {
                            colorId = R.color.data_low;
                        } else {
                            colorId = R.color.data_normal;
                        }
                        break;
                    // AFTER_MEAL
                    case 2:
                        if (value > settings.getHighAfterMeal()) {
                            colorId = R.color.data_high;
                        } else if (value < settings.getLowAfterMeal()) {
                            colorId = R.color.data_low;
                        } else {
                            colorId = R.color.data_normal;
                        }
                        break;
                    // NIGHT
                    case 3:
                        if (value > settings.getHighNight()) {
                            colorId = R.color.data_high;
                        } else if (value < settings.getLowNight()) {
                            colorId = R.color.data_low;
                        } else {
                            colorId = R.color.data_normal;
                        }
                        break;
                }
                break;
        }
        return getContext().getResources().getColor(colorId);
    }

    private void initPaints() {
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setStrokeWidth(1);
        barPaint.setAntiAlias(true);

        textSize = getContext().getResources()
                .getDimension(R.dimen.small_font);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Measure the text line height.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting it adds the text height above the baseline.
        textLineHeight = fm.descent - fm.leading - fm.ascent;
    }

    /**
     * Set the columnar style and refresh the view.
     * @param columnarStyle    the style of the columnar view.
     */
    private void applyStyle(ColumnarStyle columnarStyle) {
        // Every size derived here depends on viewWidth and viewHeight, which stay 0 until
        // onMeasure. onMeasure calls this again, so geometry from an earlier call is replaced.
        style = columnarStyle;
        barWidth = style.getWidth(getContext());
        barSpace = style.getSpace(getContext());
        barCount = style.getCount();

        // Reserves 36 px plus two text lines: one for the value above a bar and one for the label
        // below the baseline.
        chartHeight = viewHeight - (24 + 12) - textLineHeight * 2;

        // Centers the bars and their gaps. With width 400 and four bars of 40 separated by gaps of
        // 20: (400 - 60 - 160) / 2 = 90.
        startX = (viewWidth - barSpace * (barCount - 1) - barWidth * barCount) / 2;

        // onDraw reads labels[i] for every bar, so this array must hold at least count entries.
        labels = getContext().getResources().getStringArray(style.getTextId());
        // This is the shared baseline for all bars. onDraw only moves top, left and right.
        barRect.bottom = viewHeight - 24 - textLineHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < style.getCount(); i++) {
            float value = values[i];
            barRect.top = barRect.bottom - barHeight(value);
            barRect.left = startX + (barWidth + barSpace) * i;
            barRect.right = barRect.left + barWidth;
            int color = barColor(value, i);
            // draw bar
            barPaint.setColor(color);
            canvas.drawRect(barRect, barPaint);
            // draw value
            float cx = barRect.left + barWidth / 2;
            // Zero and negative values draw no number above the bar.
            if(value > 0){
                textPaint.setColor(getResources().getColor(R.color.RGB_434A54));
                canvas.drawText(DataCommon.formatDataValueNoHL(getContext(), value), cx, barRect.top -
                        textLineHeight / 2, textPaint);
            }
            textPaint.setColor(getContext().getResources().getColor(R.color.RGB_AAB2BD));
            // draw label
            canvas.drawText(labels[i], cx, barRect.bottom + textLineHeight / 2 + PADDING,
                    textPaint);
        }
        // draw x axis
        barPaint.setColor(getContext().getResources().getColor(R.color.RGB_CCD1D9));
        // barRect.right still holds the last bar's edge from the loop. The axis runs one bar width
        // past both outer bars.
        canvas.drawLine(startX - barWidth, barRect.bottom, barRect.right + barWidth, barRect.bottom,
                barPaint);
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Recomputes the layout with the new size. A style set before measuring was laid out
        // against a zero size.
        applyStyle(style);
    }

    /**
     * Set the columnar style.
     * @param style      the style of the columnar view.
     */
    public void setColumnarStyle(ColumnarStyle style) {
        this.style = style;
        applyStyle(style);
    }

    /** Set the data settings. */
    public void setDataSettings(ModelDataSettings settings) {
        this.settings = settings;
        // Colors are read from settings while drawing, so a redraw picks up the new ranges.
        invalidate();
    }

    /** Set the data, the index is the index of the column, based on 0. */
    public void setValue(float value, int index) {
        // Out-of-range indexes are ignored without notice.
        if (index >= 0 && index < values.length) {
            values[index] = value;
            invalidate();
        }
    }

}
