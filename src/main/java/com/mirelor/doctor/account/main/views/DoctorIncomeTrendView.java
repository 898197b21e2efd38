/*
 * Draws a fixed-scale chart of income over the four most recent weeks: a grid, y-axis value
 * labels, week-start dates along the bottom, and a line joining one dot per week. init() builds
 * the paints and labels once, onMeasure() derives row and column sizes from the offered size, and
 * onDraw() uses those sizes, so drawing relies on a measure pass having run first. Income values
 * arrive as strings through setIncomeData(), which stores them and asks for a redraw. They are
 * parsed only at draw time.
 */
package com.mirelor.doctor.account.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.DateUtils;

import java.util.Calendar;

/**
 * 收入趋势视图类
 */
public class DoctorIncomeTrendView extends View {

    /**
     * Mutable holder for one plotted dot in view pixels; x is a column centre and y comes from
     * valueToY().
     */
    class TrendPoint {
        private float x;
        private float y;

        TrendPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public void setX(float x) {
            this.x = x;
        }

        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     * Set in onMeasure() to one ninth of the view height; the ninth row lies below the grid and
     * holds the date labels.
     */
    private int rowHeight;      //  单位高度（y轴）
    private int sideWidth;    // 左右宽度
    /**
     * Width of each of the four week columns between the two side margins, set in onMeasure().
     */
    private int columnWidth;    // 单位宽度（x轴）

    private static final int WIDTH_NUMBER = 4; //x轴上的数值个数
    private static final int HEIGHT_NUMBER = 9; //y轴上的数值个数

    private int viewWidth;   // 视图宽度
    private int viewHeight;  // 视图高度
    /**
     * Y-axis scale read top row to bottom row, also parsed as numbers by valueToY().
     */
    private String[] valueLabels;    // 数值标签
    private String[] dateLabels;     // 日期标签
    private Paint textPaint;         // 字体画笔
    private Paint gridPaint;         // 网格画笔
    private Paint linePaint;         // 收入趋势线画笔
    private Paint dashPaint;         // 收入趋势背景虚线画笔
    private Paint dotPaint;           // 点的画笔

    // 各个日期的收入数值文本
    private String[] incomeData;


    /**
     * 构造收入趋势视图
     * @param context
     */
    public DoctorIncomeTrendView(Context context) {
        super(context);
        init();
    }

    /**
     * 构造收入趋势视图
     *
     * @param context
     * @param attrs
     */
    public DoctorIncomeTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DoctorIncomeTrendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Margin kept on both sides of the grid; it is read here, before onMeasure() subtracts it
        // twice from the width.
        sideWidth = (int) getResources().getDimension(R.dimen.data_facade_trend_sides_width);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.small_font));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.RGB_929292));

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);
        gridPaint.setColor(getResources().getColor(R.color.RGB_CCD1D9));

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setColor(getResources().getColor(R.color.RGB_CCD1D9));
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(1f);
        // Four pixels on, four off, with the pattern shifted by one pixel.
        PathEffect effects = new DashPathEffect(new float[]{4, 4}, 1);
        dashPaint.setPathEffect(effects);

        //初始化点
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setStrokeWidth(10f);



        // 趋势线画笔
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.RGB_7FF02B41));

        // Steps are 100 for the first two rows and 50 below, so the scale is not linear over the
        // whole chart; valueToY() interpolates within each row.
        valueLabels = new String[]{"500","400","300","250","200","150","100","50","0"};
        dateLabels  = new String[WIDTH_NUMBER];
        // 设置日期标签开始
        for (int i = 0; i < dateLabels.length; i ++) {
            // A fresh calendar each pass because add() changes it; the offset (1 + i) -
            // WIDTH_NUMBER runs -3, -2, -1, 0, so the labels are the Sunday starts of the three
            // previous weeks and the current one, oldest first.
            Calendar calendar = getWeekStartCalendar();
            calendar.add(Calendar.WEEK_OF_MONTH, (1 + i) - WIDTH_NUMBER);
            dateLabels[i] = DateUtils.formatDate(calendar.getTime(), "MM.dd");
        }
    }

    /**
     * 根据收入值计算Y点
     * @param income
     * @return
     */
    private float valueToY(float income) {
        // Finds the row whose upper label is at least the income and whose lower label is below
        // it, then interpolates inside that row. Example: 275 falls in 300..250 (i = 3), giving
        // (300 - 275) / 50 * rowHeight + 2 * rowHeight = 2.5 rows down. Values above 500, or 0 and
        // below, match no row.
        for (int i = 0; i < valueLabels.length; i ++) {
            if (i == 0) {
                continue;
            }
            if (income <= Float.valueOf(valueLabels[i-1])
                    && income > Float.valueOf(valueLabels[i])) {
                float y = (Float.valueOf(valueLabels[i-1]) - income) /
                        (Float.valueOf(valueLabels[i-1]) - Float.valueOf(valueLabels[i])) * rowHeight
                        + rowHeight * (i-1);

                return y;
            }
        }

        // Values outside (0, 500] are placed on the grid's bottom line.
        return viewHeight - rowHeight;
    }

    /**
     * 生成趋势点
     * @param income 收入值
     * @param index  收入值索引
     * @return
     */
    private TrendPoint buildPoint(float income, int index) {
        // Centre of the column, past the left margin; e.g. sideWidth 40 and columnWidth 200 give
        // index 2 at 40 + 100 + 400 = 540.
        float x = sideWidth + columnWidth / 2 +
                index * columnWidth;
        float y = valueToY(income);
        Log.i("wdd",""+y);

        return new TrendPoint(x, y);
    }


    /**
     * 绘制收入趋势线
     * @param canvas
     */
    private void drawIncomeLine(Canvas canvas) {
        TrendPoint lastPoint = null;
        // Needs at least WIDTH_NUMBER parseable entries; a short array or a non-number throws and
        // is only logged, so dots already drawn stay and the rest of the line is skipped.
        try {
            //画点：
            //边画边保存
            for (int i = 0; i < WIDTH_NUMBER; i++) {
                TrendPoint currentPoint =
                        buildPoint(Float.valueOf(incomeData[i]), i);
                // The first point has no predecessor, so it gets only its dot; each later point is
                // joined to the previous one before its dot is drawn.
                if (lastPoint != null && currentPoint != null) {
                    canvas.drawLine(lastPoint.getX(), lastPoint.getY(), currentPoint.getX(), currentPoint.getY(), linePaint);
                }
                canvas.drawCircle(currentPoint.getX(), currentPoint.getY(), 4, dotPaint);
                lastPoint = currentPoint;
            }
        } catch (Exception e) {
            Log.i("wdd",e.toString());
        }
    }

    /**
     * 得到每周的第一天（星期日为第一天）
     * @return
     */
    private Calendar getWeekStartCalendar() {
        // DAY_OF_WEEK is 1 for Sunday, so adding 1 - dayOfWeek moves back to this week's Sunday,
        // keeping the current time of day.
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_WEEK, 1 - dayOfWeek);
        return calendar;
    }

    /**
     * Draws in layers: background, outer frame, inner rows and dashed column separators, y labels,
     * date labels, then the trend line on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        String[] yData = valueLabels;
        //绘制背景色
        canvas.drawColor(Color.WHITE);

        // 横线网格
        canvas.drawLines(new float[] {
                sideWidth, 0, viewWidth - sideWidth, 0,
                sideWidth, viewHeight - rowHeight, viewWidth - sideWidth, viewHeight - rowHeight }, gridPaint);

        // 纵线网格
        canvas.drawLines(new float[] { sideWidth, 0, sideWidth,
                viewHeight - rowHeight,  viewWidth - sideWidth, 0, viewWidth - sideWidth, viewHeight - rowHeight }, gridPaint);


        // Rows 1 to 7 are inner lines; row 0 and the line at viewHeight - rowHeight were already
        // drawn as the frame.
        int k = HEIGHT_NUMBER - 1;
        Path path = new Path();
        // 所有行和竖线
        Rect textBound = new Rect();
        for (int i = 1; i < k; i++) {
            // 行
            canvas.drawLine(sideWidth, i * rowHeight, viewWidth - sideWidth,
                    rowHeight * i, gridPaint);
            // 竖线
            if (i < WIDTH_NUMBER) {
                // Only i = 1..3 add column separators; the path keeps earlier segments, so each
                // drawPath also redraws those.
                path.moveTo( sideWidth  + i * columnWidth, 0);
                path.lineTo( sideWidth + i * columnWidth, viewHeight - rowHeight);
                canvas.drawPath(path, dashPaint);
            }
        }

        // 绘制y轴标签数值
        for (int i = 0; i < valueLabels.length; i ++) {
            // The last label "0" is not drawn, so the baseline has no value text.
            if (i == valueLabels.length - 1) {
                continue;
            }

            // Text is centre-aligned, so its centre is set half its width plus 6 px left of the
            // grid; its baseline is one text height below row line i.
            String text = yData[i];
            // 得到text长度
            textPaint.getTextBounds(text , 0, text.length(), textBound);
            // 此时可计算每个数字的中心点，根据中心点写数字
            // text为收入数值
            canvas.drawText(text ,  sideWidth - textBound.width()/2 - 6, rowHeight * i + textBound.height(), textPaint);
        }

        // 绘制x轴标签数值
        for (int i = 0; i < WIDTH_NUMBER; i ++) {
            // Dates are centred in each column, one text height plus 6 px below the bottom grid
            // line, inside the spare bottom row.
            String text = dateLabels[i];
            // 得到text长度
            textPaint.getTextBounds(text, 0, text.length(), textBound);
            // 此时可计算每个文本的中心点，根据中心点写文本
            // text为日期
            canvas.drawText(text, sideWidth + columnWidth / 2 + columnWidth * i,
                    viewHeight - rowHeight + textBound.height() + 6, textPaint);
        }

        // 绘制趋势线
        if (incomeData != null) {
            // Skipped until setIncomeData() has supplied data, so an empty grid is drawn first.
            drawIncomeLine(canvas);
        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the raw spec sizes rather than the measured ones, so drawing follows whatever size
        // the parent offered.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Integer division: a 900 px height gives rowHeight 100 and a bottom grid line at 800; a
        // 1000 px width with sideWidth 40 gives columnWidth (1000 - 80) / 4 = 230.
        rowHeight = viewHeight/HEIGHT_NUMBER;
        columnWidth = (viewWidth - (sideWidth * 2)) / WIDTH_NUMBER;
    }

    /**
     * 设置WIDTH_NUMBER特定周的收入数据文本
     * @param incomeData
     */
    public void setIncomeData(String[] incomeData) {
        // The array is kept by reference and parsed again on each draw; invalidate() schedules
        // onDraw().
        this.incomeData = incomeData;
        invalidate();
    }
}
