/*
 * Wraps a DataTrendLineView and a DataTrendHintView inflated from one layout, and forwards mode,
 * time window, scrolling, points, listeners and target values to them. The line view is installed
 * as this layout's touch listener, so gestures anywhere in the layout drive the chart. Target
 * values are kept here and pushed to both child views, and invalidate also redraws the line view.
 */
package com.mirelor.data.trend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.data.trend.TrendPoint;
import com.mirelor.data.trend.TrendViewMode;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;

/**
 * 趋势图视图，包含提示视图与趋势线条视图
 */
public class DataTrendView extends LinearLayout {

	private DataTrendHintView hintView;

	private DataTrendLineView lineView;

	private LayoutInflater inflater;

	/**
	 * Becomes the hint view's title only once setTimePoint runs; the default is never pushed to
	 * the hint view.
	 */
	private TimePoint timePoint = TimePoint.Time_None;

	/**
	 * 目标最小值
	 */
	private float targetMinValue = 4.4f;

	/**
	 * 目标最大值
	 */
	private float targetMaxValue = 8.0f;

	public DataTrendView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public DataTrendView(Context context) {
		super(context);

		init();
	}

	private void init() {
		this.inflater = LayoutInflater.from(getContext());

		// Inflated without a root, so the MATCH_PARENT params passed to addView decide its size.
		View view = this.inflater.inflate(R.layout.data_trend_view, null);
		this.lineView = ((DataTrendLineView) view.findViewById(R.id.data_trend_line_view));
		this.hintView = (DataTrendHintView) view.findViewById(R.id.data_trend_hint_view);

		// Clears children so the inflated tree is this layout's only child.
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The line view receives every touch on this layout, in this layout's coordinates, which
		// is why it shifts click positions by its own offset.
		setOnTouchListener(this.lineView);
	}

	public long getEndTime() {
		return this.lineView.getEndTime();
	}

	public int getLineScrollX() {
		if (this.lineView != null) {
			return this.lineView.getScrollX();
		}

		return 0;
	}
	
	/**
	 * 
	 * 获得当前趋势图模式
	 * 
	 */
	public TrendViewMode getMode() {
		if (this.lineView != null) {
			return this.lineView.getMode();
		}

		// Falls back to one-day mode, which is also the line view's initial mode.
		return TrendViewMode.DataTrendModeDay1;
	}

	public long getStartTime() {
		return this.lineView.getStartTime();
	}

	public float getTargetMaxValue() {
		return targetMaxValue;
	}
	
	public float getTargetMinValue() {
		return targetMinValue;
	}

	/**
	 * 获得当前时间点
	 */
	public TimePoint getTimePoint() {
		return timePoint;
	}

	@Override
	public void invalidate() {
		super.invalidate();

		if (this.lineView != null)
			this.lineView.invalidate();
	}

	/**
	 * Scrolls by pixels only; currentDate and the data window stay unchanged.
	 */
	public void lineScrollTo(int x) {
		if (this.lineView != null)
			this.lineView.scrollTo(x, 0);
	}

	/**
	 * Scrolls to a date through setCurrentDate, which also resets the data window; an int argument
	 * picks the pixel overload above instead.
	 */
	public void lineScrollTo(long date) {
		if (this.lineView != null)
			this.lineView.setCurrentDate(date);
	}

	public void setEndTime(long endTime) {
		this.lineView.setEndTime(endTime);
	}
	
	public void setMode(TrendViewMode mode) {
		if (this.lineView != null)
			this.lineView.setMode(mode);
	}


	public void setMode(TrendViewMode mode, long date) {
		if (this.lineView != null)
			this.lineView.setMode(mode, date);
	}

	public void setOnDataLoadListener(DataTrendLineView.OnDataLoadListener listener) {
		if (this.lineView != null)
			this.lineView.setOnDataLoadListener(listener);
	}

	public void setOnModeChangedListener(DataTrendLineView.OnModeChangedListener listener) {
		if (this.lineView != null)
			this.lineView.setOnModeChangedListener(listener);
	}

	public void setOnPointClickListener(DataTrendLineView.OnPointClickListener listener) {
		if (this.lineView != null)
			this.lineView.setOnPointClickListener(listener);
	}

	public void setOnTrendDateChangedListener(DataTrendLineView.OnTrendDateChangedListener listener) {
		if (this.lineView != null)
			this.lineView.setOnTrendDateChangedListener(listener);
	}

	public void setPointList(ArrayList<TrendPoint> pointList) {
		if (this.lineView != null)
			this.lineView.setPointList(pointList);
	}

	public void setStartTime(long startTime) {
		this.lineView.setStartTime(startTime);
	}

	/**
	 * Stored here and pushed to both child views, so the hint and the line colouring receive the
	 * same value.
	 */
	public void setTargetMaxValue(float targetValue) {
		this.targetMaxValue = targetValue;

		if (this.hintView != null)
			this.hintView.setTargetMaxValue(this.targetMaxValue);

		if (this.lineView != null)
			this.lineView.setTargetMaxValue(this.targetMaxValue);
	}
	
	public void setTargetMinValue(float targetValue) {
		this.targetMinValue = targetValue;

		if (this.hintView != null)
			this.hintView.setTargetMinValue(this.targetMinValue);

		if (this.lineView != null)
			this.lineView.setTargetMinValue(this.targetMinValue);
	}

	/**
	 * The hint title comes from the time point's string resource.
	 */
	public void setTimePoint(TimePoint timePoint) {
		this.timePoint = timePoint;

		if (this.hintView != null)
			this.hintView.setTitle(this.timePoint.getResString(getContext()));
	}
}
