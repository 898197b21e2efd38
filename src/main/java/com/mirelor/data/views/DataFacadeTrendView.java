/*
 * Draws a four-week glucose chart: labelled value rows in the unit the app uses, a shaded target
 * band, one coloured dot per reading, and a grey line joining insulin amounts. onMeasure sets
 * viewWidth, viewHeight and gridStep, which every mapping method reads, so positions only make
 * sense after measurement. onDraw paints the background, axis, labels and dashed line first,
 * because its label loop sets textOffset. The target band and the glucose dots then use textOffset
 * as a shared vertical shift. setData sorts readings by time, and setTargetValue moves the
 * thresholds used by both the band and the dot colours.
 */
package com.mirelor.data.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataFacadeTrendView extends View {

	private ArrayList<ModelData> data;
	private int gridStep;
	private int columnWidth;
	private int sidesWidth;
	/**
	 * Values strictly below lowTarget or strictly above highTarget get the low or high colour;
	 * both targets are also the band's edges.
	 */
	private float lowTarget = 4f;
	private float highTarget = 8f;
	private Paint textPaint;
	private Paint axisPaint;
	private Paint dashPaint;
	private Paint rangePaint;
	private Paint pointPaint;
	private Paint pointStrokePaint;
	private Paint insulinPaint;
	private int viewWidth;
	private int viewHeight;

	private int lowColor;
	private int normalColor;
	private int highColor;
	/**
	 * Half the height of the last row label measured in onDraw. The band and drawData use it as 4
	 * * textOffset, so both depend on the latest onDraw pass.
	 */
	private int textOffset;
	private final int pointRadius = getResources().getDimensionPixelSize(
			R.dimen.data_trend_point_radius);

	private String[] hourLabels = new String[] { "18", "15", "12", "9", "6",
			"3" };
	private String[] glucoseLevels;
	private String[] mgLevels;

	private ArrayList<ModelData> insulinData = new ArrayList<ModelData>();

	public DataFacadeTrendView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public DataFacadeTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public DataFacadeTrendView(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Piecewise-linear: each pair of neighbouring glucoseLevels spans one gridStep, with row i
	 * starting at glucoseLevels[i-1]. From the top level up to 33.3 the span is squeezed into
	 * gridStep - pointRadius. Example with gridStep 50: 10 lies between 11 and 8, so y = 100 + (11
	 * - 10) / (11 - 8) * 50 ≈ 116.7. The levels always come from glucoseLevels, never mgLevels.
	 * Only NaN reaches the final return 0.
	 */
	private float mapGlucoseToY(float glucose) {

		if (glucose >= 33.3f)
			return pointRadius;
		if (glucose < 33.3f
				&& glucose >= Float.valueOf(glucoseLevels[0])) {
			return pointRadius
					+ (gridStep - pointRadius)
					* ((33.3f - glucose) / (33.3f - Float
							.valueOf(glucoseLevels[0])));
		}

		if (glucose < Float.valueOf(glucoseLevels[0])
				&& glucose >= Float.valueOf(glucoseLevels[1]))
			return gridStep
					* 1
					+ ((Float.valueOf(glucoseLevels[0]) - glucose) / (Float
							.valueOf(glucoseLevels[0]) - Float
							.valueOf(glucoseLevels[1])))
					* gridStep;
		if (glucose < Float.valueOf(glucoseLevels[1])
				&& glucose >= Float.valueOf(glucoseLevels[2]))
			return gridStep
					* 2
					+ ((Float.valueOf(glucoseLevels[1]) - glucose) / (Float
							.valueOf(glucoseLevels[1]) - Float
							.valueOf(glucoseLevels[2]))) * gridStep;
		if (glucose < Float.valueOf(glucoseLevels[2])
				&& glucose >= Float.valueOf(glucoseLevels[3]))
			return gridStep
					* 3
					+ ((Float.valueOf(glucoseLevels[2]) - glucose) / (Float
							.valueOf(glucoseLevels[2]) - Float
							.valueOf(glucoseLevels[3]))) * gridStep;
		if (glucose < Float.valueOf(glucoseLevels[3])
				&& glucose >= Float.valueOf(glucoseLevels[4]))
			return gridStep
					* 4
					+ ((Float.valueOf(glucoseLevels[3]) - glucose) / (Float
							.valueOf(glucoseLevels[3]) - Float
							.valueOf(glucoseLevels[4]))) * gridStep;
		if (glucose < Float.valueOf(glucoseLevels[4])
				&& glucose >= Float.valueOf(glucoseLevels[5]))
			return gridStep
					* 5
					+ ((Float.valueOf(glucoseLevels[4]) - glucose) / (Float
							.valueOf(glucoseLevels[4]) - Float
							.valueOf(glucoseLevels[5]))) * gridStep;
		// The last band runs from the lowest level, at row 6, down to 1.1 and is scaled by
		// gridStep - pointRadius. That puts 1.1 at 7 * gridStep - pointRadius.
		if (glucose < Float.valueOf(glucoseLevels[5])
				&& glucose >= 1.1f) {
			return gridStep
					* 6
					+ ((Float.valueOf(glucoseLevels[5]) - glucose) / (Float
							.valueOf(glucoseLevels[5]) - 1.10f))
					* (gridStep - pointRadius);
		} else if (glucose < 1.10f) {
			// Below 1.1 the point sits one radius above the bottom edge instead of continuing the
			// last band.
			return viewHeight - pointRadius;
		}
		return 0;
	}

	// maps a timestamp onto the span from four weeks ago to the end of today
	private float timeToX(long getDataTime, TimePoint timePoint) {

		long now = DateUtils.getTodayEndTime();
		// Start of the day 28 days back. The 1000L makes the product a long; in int arithmetic
		// 2,419,200,000 would overflow.
		long endTime = DateUtils.getSomeDayStartTime(System.currentTimeMillis()
				- 4 * 7 * 24 * 3600 * 1000L);
		// The window start maps to 1.5 * sidesWidth and the end of today to viewWidth - 0.5 *
		// sidesWidth. Example: width 1000, sidesWidth 40, and a time halfway through gives 920 *
		// 0.5 + 60 = 520. Times outside the window land outside this span.
		return (viewWidth - sidesWidth * 2)
				* ((float) (getDataTime - endTime) / (now - endTime))
				+ (float) (1.5 * sidesWidth);
	}

	private Point createPoint(ModelData pointData) {
		float[] points = new float[2];
		points[0] = timeToX(pointData.getDataTime(),
				pointData.getTimePoint());
		points[1] = mapGlucoseToY(pointData.getValue());

		return new Point(points[0], points[1]);
	}

	/**
	 * Mutable holder for one mapped screen position.
	 */
	class Point {
		private float x;
		private float y;

		Point(float x, float y) {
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
	
	private void initPaints() {
		// Left margin that holds the row labels; the band, dashed line and dots start at or after
		// this x.
		sidesWidth = (int) getResources().getDimension(
				R.dimen.data_facade_trend_sides_width);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(getContext().getResources()
				.getDimensionPixelSize(R.dimen.small_font));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(getResources().getColor(R.color.RGB_929292));

		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setStyle(Paint.Style.STROKE);
		axisPaint.setStrokeWidth(1.0f);
		axisPaint.setColor(getResources().getColor(R.color.RGB_CCD1D9));

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setColor(getResources().getColor(R.color.RGB_CCD1D9));
		dashPaint.setStyle(Paint.Style.STROKE);
		dashPaint.setStrokeWidth(1.0f);
		// Dash pattern of 4 px on, 4 px off, starting 1 px into the pattern.
		DashPathEffect dashPathEffect = new DashPathEffect(
				new float[] { 4, 4 }, 1);
		dashPaint.setPathEffect(dashPathEffect);

		rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		rangePaint.setColor(getResources().getColor(R.color.RGB_E9E9E9));

		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setStyle(Paint.Style.FILL);
		pointPaint.setStrokeWidth(1);

		pointStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

		insulinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		insulinPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		insulinPaint.setColor(getResources().getColor(R.color.RGB_929292));

		data = new ArrayList<ModelData>();

		lowColor = getResources().getColor(R.color.data_low);
		normalColor = getResources().getColor(R.color.data_normal);
		highColor = getResources().getColor(R.color.data_high);
		
		// Row boundaries from top to bottom. Each mgLevels entry is 18 times the glucoseLevels
		// entry at the same index, so either label set marks the same rows.
		glucoseLevels = new String[] { "15.0", "11.0", "8.0", "6.0", "4.0",
				"2.5" };
		mgLevels = new String[] { "270", "198", "144", "108", "72", "45" };
	}

	/**
	 * Walks data in list order, which setData has sorted by time, and skips null entries. It draws
	 * one filled dot per reading, coloured against the targets; a value equal to lowTarget or
	 * highTarget counts as normal.
	 */
	private void drawData(Canvas canvas) {
		long now = System.currentTimeMillis();
		Point preP = null;
		Point nextP = null;
		for (ModelData pointData : data) {
			if (pointData == null)
				continue;
			nextP = createPoint(pointData);
			if (preP != null && nextP != null) {
				float startX = preP.getX();
				float startY = preP.getY();
				float stopX = nextP.getX();
				float stopY = nextP.getY();
			}
			
			if (pointData.getValue() < lowTarget) {
				pointPaint.setColor(lowColor);
				pointStrokePaint.setColor(lowColor);
			} else if (pointData.getValue() > highTarget) {
				pointPaint.setColor(highColor);
				pointStrokePaint.setColor(highColor);
			} else {
				pointPaint.setColor(normalColor);
				pointStrokePaint.setColor(normalColor);
			}

			// The 4 * textOffset shift matches the one applied to the target band, so the dots and
			// the band line up. It relies on onDraw having set textOffset earlier.
			canvas.drawCircle(nextP.getX(), nextP.getY() + 4*textOffset,
					getResources().getDimensionPixelSize(
							R.dimen.data_trend_point_radius), pointPaint);

			preP = nextP;
			nextP = null;
		}
	}

	/**
	 * A separate scale from glucose: 50 or more pins to pointRadius, (18, 50) shares the top row,
	 * and 0 to 18 stretches over six rows from gridStep to 7 * gridStep. Example with gridStep 50:
	 * 9 units gives 50 + (9 / 18) * 6 * 50 = 200.
	 */
	private float mapInsulinToY(float insulin) {
		if (insulin >= 50.0f)
			return pointRadius;
		if (insulin > 18.0f && insulin < 50.0f)
			return (50.0f - insulin) / 32.0f * (gridStep - pointRadius);
		if (insulin >= 0.0f && insulin <= 18.0f)
			return gridStep + (18.0f - insulin) / 18.0f * 6 * gridStep;
		if (insulin < 0.0f)
			return viewHeight - pointRadius;
		return 0;
	}

	private Point createInsulinPoint(ModelData pointData) {
		// A reading with no positive insulin count yields no point, so it is left out of both the
		// line and the dots.
		if (pointData.getInsulinCount() > 0) {
			float[] points = new float[2];
			points[0] = timeToX(pointData.getDataTime(),
					pointData.getTimePoint());
			points[1] = mapInsulinToY(pointData.getInsulinCount());
			return new Point(points[0], points[1]);
		} else
			return null;

	}

	private List<Point> buildInsulinPoints() {
		List<Point> points = new ArrayList<Point>();
		for (int i = 0; i < insulinData.size(); i++) {
			ModelData p = insulinData.get(i);
			if (p == null)
				continue;
			Point item = createInsulinPoint(p);
			if (item != null)
				points.add(item);
		}

		return points;
	}

	/**
	 * Joins consecutive points in insulinData's given order, which setInsulinData does not sort,
	 * then draws dots over them. Unlike the glucose dots, these get no textOffset shift.
	 */
	private void drawInsulinData(Canvas canvas) {
		List<Point> points = buildInsulinPoints();

		for (int i = 1; i < points.size(); i++) {
			Point prePoint = points.get(i - 1);
			Point nextPoint = points.get(i);
			canvas.drawLine(prePoint.getX(), prePoint.getY(), nextPoint.getX(),
					nextPoint.getY(), insulinPaint);

		}

		for (int i = 0; i < points.size(); i++) {
			Point p = points.get(i);
			canvas.drawCircle(p.getX(), p.getY(),
					getResources().getDimensionPixelSize(
							R.dimen.data_trend_point_radius), insulinPaint);
		}

	}

	Comparator<ModelData> comparator = new ModelDataComparator();

	private class ModelDataComparator implements Comparator<ModelData> {

		@Override
		public int compare(ModelData first, ModelData second) {
			int ret = 0;
			if (first.getDataTime() > second.getDataTime())
				ret = 1;
			else if (first.getDataTime() == second.getDataTime())
				ret = 0;
			else
				ret = -1;
			return ret;
		}

	}

	private void sortData() {
		// Sorts the list passed to setData in place, so the caller's own list is reordered too.
		if (data == null || data.isEmpty())
			return;
		Collections.sort(data, comparator);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Label text follows the app's glucose unit; the row positions are the same for both label
		// sets.
		String[] levels = DataCommon.getDataUnit(getContext()).getId() == GlucoseUnit.GLUCOSE_UNIT_MG
				.getId() ? mgLevels : glucoseLevels;
		canvas.drawColor(Color.WHITE);
		// The axis runs from the px_to_dip_40 inset to the right edge, px_to_dip_55 above the
		// bottom.
		canvas.drawLine(getResources().getDimension(R.dimen.px_to_dip_40),
				viewHeight - getResources().getDimension(R.dimen.px_to_dip_55),
				viewWidth,
				viewHeight - getResources().getDimension(R.dimen.px_to_dip_55),
				axisPaint);
		Path path = new Path();
		Rect bounds = new Rect();

		// Rows 1 to 6 are visited, but only rows 1, 3 and 5 get labels (levels[0], [2] and [4]).
		// Each label is centred so its text ends 12 px left of sidesWidth, and sits 2.5 text
		// heights below gridStep * i. textOffset is overwritten on every pass and ends as half the
		// height of levels[5].
		for (int i = 1; i < 7; i++) {
			String text = levels[i - 1];
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			textOffset = bounds.height()/2;
			if (i == 1 || i == 3 || i == 5) {
				canvas.drawText(text, sidesWidth - 12 - bounds.width() / 2,
						gridStep * i + bounds.height() * 5 / 2, textPaint);
			}

			if (i == 6) {
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				// textSpan is half of the rounded-up font height from top to descent, plus 2. The
				// dashed line is drawn once, at y = gridStep + bounds.height() / 2 - textSpan / 2
				// + 4 * textOffset.
				int textSpan = ((int) Math.ceil(fm.descent - fm.top) + 2) / 2;
				path.moveTo(sidesWidth, gridStep + bounds.height() / 2
						- textSpan / 2 + 4*textOffset);
				path.lineTo(viewWidth, gridStep + bounds.height() / 2
						- textSpan / 2 + 4*textOffset);
				canvas.drawPath(path, dashPaint);

			}

		}

		// The band runs from highTarget (upper edge, smaller y) to lowTarget, with the same 4 *
		// textOffset shift as the glucose dots.
		canvas.drawRect(sidesWidth, mapGlucoseToY(highTarget) +4* textOffset,
				viewWidth,  mapGlucoseToY(lowTarget) + 4*textOffset, rangePaint);
		if (data != null) {
			drawData(canvas);
		}
		if (insulinData != null) {
			drawInsulinData(canvas);
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Glucose and insulin both reach down to the seventh of these rows.
		gridStep = viewHeight / 10;
		columnWidth = (viewWidth - sidesWidth) / 7;
	}
	
	/**
	 * Sorts but does not invalidate, so new readings appear on the next redraw. A null list is
	 * stored as is and skips drawing.
	 */
	public void setData(ArrayList<ModelData> data){
		this.data = data;
		sortData();
	}
	
	/**
	 * Stored unsorted and without invalidate; a null list skips the insulin drawing.
	 */
	public void setInsulinData(ArrayList<ModelData> data){
		this.insulinData = data;
	}
	
	/**
	 * Unlike the data setters, this redraws at once, recolouring the dots and moving the band. The
	 * values are placed on the glucoseLevels scale by mapGlucoseToY.
	 */
	public void setTargetValue(float minValue,float maxValue){
		lowTarget = minValue;
		highTarget = maxValue;
		invalidate();
	}
}
