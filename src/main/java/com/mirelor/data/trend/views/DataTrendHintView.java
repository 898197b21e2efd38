/*
 * Draws the fixed background of a trend chart: a filled band between the target minimum and
 * maximum with their labels, the page title, horizontal grid lines for each entry of
 * DataCommon.VALUES, and a vertical axis. onMeasure computes the grid rows' pixel positions into
 * valueYs, and onDraw and valueToPixelY both read them.
 */
package com.mirelor.data.trend.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataCommon;

public class DataTrendHintView extends View {
	/**
	 * 坐标数据值
	 */
	private final int[] valueYs = new int[DataCommon.VALUES.length];
	/**
	 * Height of one grid row, computed in onMeasure from the height left below topOffset.
	 */
	private int segmentHeight;
	private int drawWidth;
	private int drawHeight;
	private int lineColor;
	private int topOffset;
	private int leftOffset;

	private Paint gridPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint axisPaint = new Paint();
	private RectF rect = new RectF();
	private float textOffset;
	/**
	 * The target band bounds that are drawn until setTargetMinValue and setTargetMaxValue are
	 * called.
	 */
	private float targetMinValue = 4.4f, targetMaxValue = 8.0f;
	private String title = "";

	public DataTrendHintView(Context context) {
		super(context);
		initPaints();
	}

	public DataTrendHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public DataTrendHintView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	/**
	 * Returns 0 for values outside 1.1 to 33.34. Otherwise it finds the first VALUES entry not
	 * above the value and interpolates linearly toward the entry before it. For example, with
	 * entries 10 and 8 at rows 100 and 140, the value 9 gives f = 1, diff = 40 / 2 * 1 = 20, and y
	 * = 120.
	 */
	private int valueToPixelY(float value) {

		if (value > 33.34f || value < 1.1f) {
			return 0;
		}

		for (int i = 0; i < valueYs.length; i++) {
			int y = 0;
			float f = value - DataCommon.VALUES[i];
			if (f == 0) {
				y = valueYs[i];
				return y;
			} else if (f > 0) {
				int diff = (int) ((valueYs[i] - valueYs[i - 1]) / (DataCommon.VALUES[i - 1] - DataCommon.VALUES[i]) * f);
				y = valueYs[i] - diff;
				return y;
			}
		}
		return 0;
	}

	private void initPaints() {
		lineColor = getContext().getResources().getColor(R.color.RGB_CCD1D9);
		topOffset = NetworkUtils.dip2px(getContext(), 37);

		leftOffset = NetworkUtils.dip2px(getContext(), 46);

		gridPaint.setStrokeWidth(1);
		gridPaint.setAntiAlias(true);
		gridPaint.setColor(lineColor);

		axisPaint.setStrokeWidth(10);
		axisPaint.setAntiAlias(true);
		axisPaint.setColor(getResources().getColor(R.color.RGB_E6E9ED));

		fillPaint.setStrokeWidth(1);
		fillPaint.setAntiAlias(true);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(getContext().getResources().getColor(R.color.RGB_F5F7FA));

		textPaint.setStrokeWidth(1);
		textPaint.setAntiAlias(true);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.small_font));
		textPaint.setColor(lineColor);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Half the font ascent, added to a line's y so text sits roughly centred on it.
		textOffset = Math.abs(textPaint.getFontMetrics().ascent) / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int targetMaxY = valueToPixelY(targetMaxValue);
		String targetMaxStr = DataCommon.formatDataValueNoHL(getContext(), targetMaxValue);

		int targetMinY = valueToPixelY(targetMinValue);
		String targetMinStr = DataCommon.formatDataValueNoHL(getContext(), targetMinValue);

		// Fills from the vertical axis to the right edge between the two target rows, since larger
		// values sit higher on screen.
		rect = new RectF();
		rect.set(leftOffset, targetMaxY, drawWidth, targetMinY);
		canvas.drawRect(rect, fillPaint);

		// With centre alignment, using drawWidth minus the text width as x leaves half the label's
		// width clear of the right edge.
		canvas.drawText(targetMaxStr, drawWidth - textPaint.measureText(targetMaxStr), targetMaxY - textOffset, textPaint);
		canvas.drawText(targetMinStr, drawWidth - textPaint.measureText(targetMinStr), targetMinY - textOffset, textPaint);

		textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.normal_font));
		// The top separator line is skipped only when the title equals the all-day string.
		if(!title.equals(getResources().getString(R.string.data_trend_all_day)))
			canvas.drawLine(0, 0, drawWidth, 0, axisPaint);

		textPaint.setColor(getContext().getResources().getColor(R.color.RGB_434A54));
		canvas.drawText(title, leftOffset + textPaint.measureText(title) / 2, segmentHeight / 2 + textOffset, textPaint);

		textPaint.setTextSize(getContext().getResources().getDimension(R.dimen.smaller_font));
		textPaint.setColor(getContext().getResources().getColor(R.color.RGB_434A54));
		// Inner rows start at the axis and carry a value label to its left; the first and last
		// rows span the full width without labels.
		for (int i = 0; i < valueYs.length; i++) {
			if (i != 0 && i != valueYs.length - 1) {
				canvas.drawLine(leftOffset, valueYs[i], drawWidth, valueYs[i], gridPaint);
				String label = DataCommon.formatDataValueNoHL(getContext(), DataCommon.VALUES[i]);
				canvas.drawText(label, leftOffset - textPaint.measureText(label) / 2- NetworkUtils.dip2px(getContext(), 5),
						valueYs[i] + textOffset, textPaint);
			} else {
				canvas.drawLine(0, valueYs[i], drawWidth, valueYs[i], gridPaint);
			}
		}

		canvas.drawLine(0, drawHeight - 1, drawWidth, drawHeight - 1, gridPaint);

		canvas.drawLine(leftOffset, segmentHeight, leftOffset, drawHeight - segmentHeight, gridPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		drawWidth = MeasureSpec.getSize(widthMeasureSpec);
		drawHeight = MeasureSpec.getSize(heightMeasureSpec);

		// With drawHeight 1000, topOffset 100 and nine values, each row is 100 px. Row 0 is at
		// 100, rows 1 to 7 at 200 to 800, and row 8 at 900.
		segmentHeight = (drawHeight - topOffset) / valueYs.length;
		valueYs[0] = segmentHeight;

		for (int i = 1; i < valueYs.length - 1; i++) {
			valueYs[i] = topOffset + segmentHeight * i;
		}

		valueYs[valueYs.length - 1] = drawHeight - segmentHeight;
	}

	public void setTitle(String title) {
		this.title = title;
		this.invalidate();
	}

	public void setTargetMinValue(float targetMinValue) {
		this.targetMinValue = targetMinValue;
		this.invalidate();
	}

	public void setTargetMaxValue(float targetMaxValue) {
		this.targetMaxValue = targetMaxValue;
		this.invalidate();
	}

}
