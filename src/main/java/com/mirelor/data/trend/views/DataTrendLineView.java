/*
 * Draws a horizontally scrolling trend chart: dashed vertical grid lines with date or hour labels,
 * and the points of pointList placed by time on x and by value on y, joined by gradient-coloured
 * lines. Time and x are tied together by baseTime (the time at x 0), columnWidth and the current
 * TrendViewMode, through getDateTimeByX and getXByDateTime. Values map to y through valueYs, which
 * onMeasure lays out. onTouch drives dragging, flinging through the Scroller, pinch mode changes
 * and point clicks. computeScroll then reports the date at the left edge and widens the
 * startTime–endTime window, asking OnDataLoadListener for the new range.
 */
package com.mirelor.data.trend.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;

import com.mirelor.R;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.trend.TouchOrder;
import com.mirelor.data.trend.TrendPoint;
import com.mirelor.data.trend.TrendViewMode;
import com.mirelor.foodsport.db.model.TimePoint;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * 
 * 描述: 趋势图线条视图.
 * <p>
 * 使用例子:无
 */
public class DataTrendLineView extends View implements View.OnTouchListener {

	/**
	 * 基线柔韧度
	 */
	private static final float BASELINE_FLING_VELOCITY = 1.0F;

	/**
	 * 基线速度影响度
	 */
	private static final float FLING_VELOCITY_INFLUENCE = 0.01F;

	/**
	 * 无效指针
	 */
	private static final int INVALID_POINTER = -1;

	/**
	 * 触屏状态：休息状态
	 */
	private static final int TOUCH_STATE_REST = 0;

	/**
	 * 触屏状态：滚动状态
	 */
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 *速度 
	 */
	private static final int VELOCITY = 600;

	/**
	 * Id of the pointer that started the gesture; ACTION_MOVE checks it is still present and
	 * ACTION_UP reads its velocity.
	 */
	private int activePointerId;

	/**
	 * Time shown at content x 0; initView fixes it, and every x/date conversion is relative to it.
	 */
	private long baseTime;

	/**
	 * Pixel width of one column, viewWidth divided by the mode's distance count with integer
	 * division; each column spans mode.getTime()/getDistanceCount() milliseconds.
	 */
	private int columnWidth;

	private float downX;

	/**
	 * 计算点击的时间
	 */
	private long downTime;

	/**
	 * Points to draw, in any order; onDraw sorts them before drawing.
	 */
	private ArrayList<TrendPoint> pointList;

	/**
	 * Set once the first load request after a drag has been sent; setMode clears it so a new mode
	 * starts by requesting its whole window.
	 */
	private boolean loadRequested;

	private PointF lastPoint;

	/**
	 * Horizontal gap between two pointers at the last zoom step; a mode change needs the span to
	 * move more than 100 px away from it.
	 */
	private float lastSpan;

	private PointF downPoint;

	/**
	 * startTime and endTime bound the points onDraw draws and the range already requested from the
	 * load listener; points outside it are skipped.
	 */
	private long startTime;

	private long endTime;

	/**
	 * Left-edge date truncated to the day (30-day mode) or the hour (other modes), as last
	 * reported to the date listener.
	 */
	private long currentDate;

	private Paint fillPaint;
	
	private Paint linePaint;

	private Paint gridPaint;

	private boolean isZooming;

	private int maxFlingVelocity;

	private TrendViewMode mode;
	private TouchOrder touchOrder;

	private Scroller scroller;

	private Paint textPaint;

	private int topMargin;

	/**
	 * A 46dp shift subtracted from a touch x before hit-testing points; touches arrive in the
	 * coordinates of the container that installs this view as its touch listener.
	 */
	private int touchOffsetX;

	private int touchSlop;

	private int viewHeight;

	private int viewWidth;

	private VelocityTracker velocityTracker;

	private PathEffect dashEffect;

	/**
	 * One y pixel per entry of DataCommon.VALUES, filled top to bottom in onMeasure; getYByValue
	 * interpolates between them.
	 */
	private final int[] valueYs;

	/**
	 * TOUCH_STATE_REST until a drag passes the touch slop, then TOUCH_STATE_SCROLLING until the
	 * gesture ends or is cancelled.
	 */
	private int touchState;

	// 目标最大值
	private float targetMaxValue;

	// 目标最小值
	private float targetMinValue;

	/**
	 * Sorts by data time, then by id, so consecutive drawn points are joined in time order.
	 */
	Comparator pointComparator;

	private OnPointClickListener pointClickListener;

	private OnTrendDateChangedListener dateChangedListener;

	private OnModeChangedListener modeChangedListener;

	private OnDataLoadListener dataLoadListener;

	/**
	 * Every constructor sets the same defaults; the paints must exist before initView configures
	 * them.
	 */
	public DataTrendLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.valueYs = new int[DataCommon.VALUES.length];
		this.mode = TrendViewMode.DataTrendModeDay1;
		this.gridPaint = new Paint();
		this.touchState = 0;
		this.activePointerId = -1;
		this.dashEffect = new DashPathEffect(new float[] {10.0F, 10.0F, 10.0F, 10.0F }, 1.0F);
		this.downPoint = new PointF();
		this.lastPoint = new PointF();
		this.touchOrder = TouchOrder.None;
		this.fillPaint = new Paint();
		this.linePaint=new Paint();
		this.textPaint = new Paint();
		this.pointList = new ArrayList<TrendPoint>();
		this.loadRequested = false;
		this.targetMinValue = 4.4F;
		this.targetMaxValue = 8.0F;
		this.pointComparator = new TrendPointComparator(this);

		initView(context);
	}

	public DataTrendLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.valueYs = new int[DataCommon.VALUES.length];
		this.mode = TrendViewMode.DataTrendModeDay1;
		this.gridPaint = new Paint();
		this.touchState = 0;
		this.activePointerId = -1;
		this.dashEffect = new DashPathEffect(new float[] {10.0F, 10.0F, 10.0F, 10.0F }, 1.0F);
		this.downPoint = new PointF();
		this.lastPoint = new PointF();
		this.touchOrder = TouchOrder.None;
		this.fillPaint = new Paint();
		this.linePaint=new Paint();
		this.textPaint = new Paint();
		this.pointList = new ArrayList<TrendPoint>();
		this.loadRequested = false;
		this.targetMinValue = 4.4F;
		this.targetMaxValue = 8.0F;
		this.pointComparator = new TrendPointComparator(this);

		initView(context);
	}

	public DataTrendLineView(Context context) {
		super(context);
		this.valueYs = new int[DataCommon.VALUES.length];
		this.mode = TrendViewMode.DataTrendModeDay1;
		this.gridPaint = new Paint();
		this.touchState = 0;
		this.activePointerId = -1;
		this.dashEffect = new DashPathEffect(new float[] {10.0F, 10.0F, 10.0F, 10.0F }, 1.0F);
		this.downPoint = new PointF();
		this.lastPoint = new PointF();
		this.touchOrder = TouchOrder.None;
		this.fillPaint = new Paint();
		this.linePaint=new Paint();
		this.textPaint = new Paint();
		this.pointList = new ArrayList<TrendPoint>();
		this.loadRequested = false;
		this.targetMinValue = 4.4F;
		this.targetMaxValue = 8.0F;
		this.pointComparator = new TrendPointComparator(this);

		initView(context);
	}

	/**
	 * Only the horizontal gap between the first two pointers counts, so a vertical pinch never
	 * changes the mode; a single pointer gives 0.
	 */
	private float getPointerSpan(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return 0.f;
		} else {
			return Math.abs(event.getX(0) - event.getX(1));
		}
	}

	/**
	 * Reads the date at scrollX, which is the left edge of the visible area, not its middle.
	 */
	private long getCenterDate() {
		int dateX = getScrollX();
		return getDateTimeByX(dateX);
	}

	/**
	 * position / columnWidth gives the column index. In one-day mode, columns that are not a
	 * multiple of the distance count get a time of day (HH:mm) and the rest get a date (M/d);
	 * other modes always use M/d. Example: with a distance count of 4, columns 0, 4 and 8 show
	 * M/d, and columns 1 to 3 show HH:mm.
	 */
	private String formatLabel(int position) {
		int offset = position / this.columnWidth;
		if (this.mode == TrendViewMode.DataTrendModeDay1
				&& offset % this.mode.getDistanceCount() != 0) {

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(this.baseTime
					+ offset
					* (this.mode.getTime() / this.mode.getDistanceCount()));

			return DateUtils.formatDate(c.getTime(), "HH:mm");
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(this.baseTime
				+ offset
				* (this.mode.getTime() / this.mode.getDistanceCount()));

		return DateUtils.formatDate(c.getTime(), "M/d");
	}

	private void initView(Context context) {
		ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		// Drag and fling thresholds come from the platform's scaled configuration, so they follow
		// screen density.
		this.touchSlop = configuration.getScaledTouchSlop();
		this.maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		this.gridPaint.setStrokeWidth(1.0F);
		this.gridPaint.setAntiAlias(true);
		this.gridPaint.setStyle(Paint.Style.STROKE);
		this.gridPaint.setPathEffect(this.dashEffect);
		this.gridPaint.setColor(getContext().getResources().getColor(
				R.color.RGB_CCD1D9));

		//线条设置
		this.linePaint.setStrokeWidth(1);
		this.linePaint.setAntiAlias(true);
		this.linePaint.setStyle(Paint.Style.STROKE);
		this.linePaint.setColor(getContext().getResources().getColor(
				R.color.RGB_CCD1D9));
				
		//填充设置		
		this.fillPaint.setStrokeWidth(1.0F);
		this.fillPaint.setAntiAlias(true);
		this.fillPaint.setStyle(Paint.Style.FILL);

		this.textPaint.setStrokeWidth(1.0F);
		this.textPaint.setAntiAlias(true);
		this.textPaint.setStyle(Paint.Style.FILL);
		this.textPaint.setTextAlign(Paint.Align.CENTER);
		this.textPaint.setColor(getContext().getResources().getColor(
				R.color.RGB_434A54));

		textPaint.setTextSize(getContext().getResources().getDimension(
				R.dimen.small_font));

		this.scroller = new Scroller(getContext());

		// 今天零点往前 29 天
		this.baseTime = this.currentDate = DateUtils.getDateZero(
				System.currentTimeMillis()).getTime()
				- 2505600000L;

		this.topMargin = NetworkUtils.dip2px(getContext(),
				37.0F);

		this.touchOffsetX = NetworkUtils.dip2px(getContext(),
				46.0F);
	}

	/**
	 * Lets a drag or pinch keep the gesture instead of a scrolling parent taking it; passing false
	 * gives the parent back its normal interception.
	 */
	private void requestParentDisallowIntercept(boolean disallowIntercept) {
		ViewParent parent = getParent();

		if (parent != null)
			parent.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	private void releaseVelocityTracker() {
		if (null != this.velocityTracker) {
			this.velocityTracker.recycle();
			this.velocityTracker = null;
		}
	}

	/**
	 * Creates the tracker lazily; onTouch calls this first for every event, so ACTION_UP always
	 * finds one even after ACTION_POINTER_UP released it.
	 */
	private void trackVelocity(MotionEvent event) {
		if (null == this.velocityTracker) {
			this.velocityTracker = VelocityTracker.obtain();
		}

		this.velocityTracker.addMovement(event);
	}

	/**
	 * Called by the framework while drawing. While the Scroller is animating, it only moves the
	 * view and asks for another frame. Once settled, it reports a changed left-edge date and
	 * extends the data window.
	 */
	@Override
	public void computeScroll() {
		super.computeScroll();

		if (this.scroller.computeScrollOffset()) {
			scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			postInvalidate();

			return;
		}

		long centerDate = getCenterDate();
		long date = DateUtils.getDateZero(centerDate)
				.getTime();

		// 30-day mode reports whole days and other modes report hours, so the listener fires at
		// most once per day or per hour scrolled.
		if (!this.mode.equals(TrendViewMode.DataTrendModeDay30)) {
			date = DateUtils.getDateHour(centerDate)
					.getTime();
		}

		if (date != this.currentDate) {
			this.currentDate = date;

			if (this.dateChangedListener != null)
				this.dateChangedListener.onDateChanged(DataTrendLineView.this,
						this.currentDate);
		}

		// Runs on each settled computeScroll while a drag direction is set, which stays until the
		// next touch-down; each run logs an analytics event.
		if ((this.touchOrder != TouchOrder.None)
				&& (this.dataLoadListener != null)) {
			MobclickAgent.onEvent(getContext(), "c83");

			// The first request after a drag or mode change asks for the current window as it is,
			// without extending it.
			if (!this.loadRequested) {
				this.loadRequested = true;
				this.dataLoadListener.onDataLoad(this, this.touchOrder,
						this.startTime, this.endTime);

				return;
			}

			// Date two view widths right of the left edge: the right end that should already be
			// loaded.
			long maxDate = getDateTimeByX(getScrollX() + 2 * this.viewWidth);
			long newStartTime;
			long newEndTime;

			// Example with mode time 10 and window 100–200. A left-edge date of 90 with maxDate
			// 170 requests 70–100, and the window becomes 70–180. A left edge of 150 with maxDate
			// 230 requests 190–240, and the window becomes 170–240. A maxDate of 190 requests
			// nothing.
			if (centerDate < this.startTime) {
				newStartTime = centerDate - 2L * this.mode.getTime();
				newEndTime = this.startTime;

				this.startTime = newStartTime;
				// endTime is rebuilt from maxDate, so it can shrink as well as grow.
				this.endTime = (maxDate + this.mode.getTime());
			} else {
				if (maxDate <= this.endTime) {
					return;
				}

				newStartTime = this.endTime - this.mode.getTime();
				newEndTime = maxDate + this.mode.getTime();

				this.startTime = (this.endTime - 3L * this.mode.getTime());
				this.endTime = newEndTime;
			}

			this.dataLoadListener.onDataLoad(this, this.touchOrder,
					newStartTime, newEndTime);
		}
	}

	public long getCurrentDate() {
		return this.currentDate;
	}

	/**
	 * x / columnWidth gives columns, each worth mode.getTime()/getDistanceCount() ms. Example:
	 * columnWidth 100 and x 250 in a 7-column mode of time T give baseTime + 2.5·T/7. Negative x
	 * gives times before baseTime.
	 */
	public long getDateTimeByX(float dateX) {
		double columns = (double) dateX / this.columnWidth;
		long date = (long) (this.baseTime
				+ columns * this.mode.getTime() / this.mode.getDistanceCount());
		return date;
	}

	/**
	 * 
	 * 获得结束时间
	 * 
	 */
	public long getEndTime() {
		return this.endTime;
	}

	/**
	 * 
	 * 获得当前模式
	 * 
	 */
	public TrendViewMode getMode() {
		return this.mode;
	}

	/**
	 * 
	 * 获得开始时间
	 * 
	 */
	public long getStartTime() {
		return this.startTime;
	}

	/**
	 * Inverse of getDateTimeByX, truncated toward zero to whole pixels; the sign is split off and
	 * put back, so times before baseTime give negative x.
	 */
	public int getXByDateTime(long dateTime) {
		long distance = dateTime - this.baseTime;
		boolean negative = distance < 0L;
		distance = Math.abs(distance);

		int dateX = (int) (distance / ((double) this.mode.getTime() / this.mode
				.getDistanceCount()) * this.columnWidth);

		if (negative) {
			dateX = -dateX;
		}
		return dateX;
	}

	/**
	 * Values outside 1.1–33.34 return 0. A value at or above VALUES[0] sits at valueYs[0].
	 * Otherwise, segment i is the first where VALUES[i+1] <= value <= VALUES[i], so entries are
	 * read as descending, and y is interpolated linearly and truncated. Example: VALUES 10 and 5
	 * at y 100 and 200 put 7.5 at 200 − 2.5·100/5 = 150. Reaching the last index without a match
	 * gives the bottom y.
	 */
	public int getYByValue(float value) {
		if (!((value <= 33.34F) && (value >= 1.1F))) {
			return 0;
		}
		for (int i = 0; i < this.valueYs.length; i++) {
			if (i == 0) {
				if (Float.compare(value, DataCommon.VALUES[i]) >= 0) {
					return this.valueYs[0];
				}
				if (Float.compare(value, DataCommon.VALUES[(i + 1)]) <= 0) {
					continue;
				}
				return this.valueYs[(i + 1)]
						- (int) ((value - DataCommon.VALUES[(i + 1)])
								* (this.valueYs[(i + 1)] - this.valueYs[i])
								/ (DataCommon.VALUES[i] - DataCommon.VALUES[(i + 1)]));
			}
			if (i == this.valueYs.length - 1) {
				return this.valueYs[i];
			}
			if (Float.compare(value, DataCommon.VALUES[i]) > 0) {
				continue;
			}
			if (Float.compare(value, DataCommon.VALUES[(i + 1)]) < 0) {
				continue;
			}
			return this.valueYs[(i + 1)]
					- (int) ((value - DataCommon.VALUES[(i + 1)])
							* (this.valueYs[(i + 1)] - this.valueYs[i])
							/ (DataCommon.VALUES[i] - DataCommon.VALUES[(i + 1)]));
		}

		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Sorting on every draw keeps the connecting lines in time order however points were
		// added.
		Collections.sort(this.pointList, this.pointComparator);

		// A window still at zero is set from absolute x −2 to +3 view widths, not from the scroll
		// position.
		if ((this.startTime == 0L) && (this.endTime == 0L)) {
			this.startTime = getDateTimeByX(-2 * this.viewWidth);
			this.endTime = getDateTimeByX(3 * this.viewWidth);
		}
		// 竖直网格线及日期标签
		for (int i = 0; i < this.mode.getDistanceCount() + 3; i++) {
			Path path = new Path();

			int line = this.columnWidth * i + getScrollX() - this.columnWidth
					- getScrollX() % this.columnWidth;
			path.moveTo(line, this.valueYs[0]);
			path.lineTo(line, this.valueYs[(this.valueYs.length - 1)]);
			canvas.drawPath(path, this.gridPaint);

			// Puts the label baseline halfway between the bottom grid line and the bottom edge of
			// the view.
			int startY = (this.viewHeight - this.valueYs[(this.valueYs.length - 1)]) / 2;

			canvas.drawText(formatLabel(line), line,
					startY + this.valueYs[(this.valueYs.length - 1)],
					this.textPaint);
		}

		//绘制曲线,把数组里面的点连起来
		int pointCount = this.pointList.size();

		TrendPoint preLinkPoint = null;
		for (int i = 0; i < pointCount; i++) {
			// Points with TimePoint.Time_Random are never drawn or joined.
			if (pointList.get(i).getTimePoint() == TimePoint.Time_Random) {
				continue;
			}
			TrendPoint point_t = pointList.get(i);

			 if (point_t.data.getDataTime() >= startTime && point_t.data.getDataTime() <= endTime) {
				int x = getXByDateTime(point_t.data.getDataTime());
				int y = getYByValue(point_t.data.getValue());

				point_t.setPoint(x, y);
				// Strictly above the maximum is High and strictly below the minimum is Low; a
				// value equal to either target counts as Normal.
				point_t.status = point_t.data.getValue() > targetMaxValue ? DataCommon.DataValueStatus.High
						: point_t.data.getValue() < targetMinValue ? DataCommon.DataValueStatus.Low
								: DataCommon.DataValueStatus.Normal;
				point_t.color = getContext().getResources().getColor(point_t.status.getResId());

				// Each segment joins the previous drawn point, so skipped or out-of-window points
				// do not break the chain.
				if (preLinkPoint != null) {
					Shader shader=null;
					//若任一点为正常值，则线条经过正常值颜色渐变；否则从上一点颜色直接渐变到当前点颜色
					if(point_t.status == DataCommon.DataValueStatus.Normal ||preLinkPoint.status == DataCommon.DataValueStatus.Normal){
						int midcolor=getContext().getResources().getColor(DataCommon.DataValueStatus.Normal.getResId());
						shader=new LinearGradient(preLinkPoint.center.x, preLinkPoint.center.y, 
								point_t.center.x, point_t.center.y, 
								new int[]{preLinkPoint.color,midcolor,point_t.color},
								null, Shader.TileMode.MIRROR);
					}else{
						shader=new LinearGradient(preLinkPoint.center.x, preLinkPoint.center.y, 
								point_t.center.x, point_t.center.y, 
								preLinkPoint.color, point_t.color,Shader.TileMode.MIRROR);
					}					
					// linePaint is shared, so its shader is replaced for every segment.
					linePaint.setShader(shader);
					canvas.drawLine(preLinkPoint.center.x, preLinkPoint.center.y, point_t.center.x, point_t.center.y, linePaint);
				}

				fillPaint.setColor(point_t.color);
				// Drawn after the segment so the dot covers the line's end.
				canvas.drawArc(point_t.getArc(), 0, 360, true, fillPaint);

				point_t.setBlow(false);
				preLinkPoint = point_t;
			 }
		}
	}

	/**
	 * Width and height are read straight from the specs, and columnWidth and valueYs are rebuilt
	 * on every measure. valueYs[0] is one padding from the top, middle rows start at topMargin and
	 * step by the padding, and the last row is one padding above the bottom. Example: height 600,
	 * topMargin 100 and five values give 100, 200, 300, 400, 500.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		boolean needRest = this.viewWidth == 0;

		this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		this.columnWidth = (this.viewWidth / this.mode.getDistanceCount());

		int lastPadding = (this.viewHeight - this.topMargin)
				/ this.valueYs.length;
		int firstPadding = lastPadding;

		this.valueYs[0] = firstPadding;

		for (int i = 1; i < this.valueYs.length - 1; i++) {
			this.valueYs[i] = (this.topMargin + lastPadding * i);
		}

		this.valueYs[(this.valueYs.length - 1)] = (this.viewHeight - lastPadding);

		// Only on the first measure, once columnWidth is known, this scrolls so currentDate sits
		// at the left edge; currentDate starts equal to baseTime, which is x 0.
		if (needRest)
			scrollTo(getXByDateTime(this.currentDate), 0);
	}

	/**
	 * Installed as the touch listener of the containing layout, so x and y are in that layout's
	 * coordinates. One finger drags horizontally and can fling; a second finger switches to pinch,
	 * which changes the mode in steps; a short, slow tap reports a clicked point. Returning true
	 * on ACTION_DOWN keeps the rest of the gesture coming.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean intercept = false;

		float x = event.getX();
		float y = event.getY();

		trackVelocity(event);

		int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		// Clearing the drag direction stops computeScroll from loading during a pinch.
		case MotionEvent.ACTION_POINTER_DOWN:
			this.touchOrder = TouchOrder.None;
			this.lastSpan = getPointerSpan(event);
			this.isZooming = true;
			requestParentDisallowIntercept(true);
			break;

		// Lifting either finger ends the zoom and releases the tracker; trackVelocity creates a
		// new one on the next event.
		case MotionEvent.ACTION_POINTER_UP:
			this.isZooming = false;
			this.touchOrder = TouchOrder.None;
			this.touchState = 0;
			this.releaseVelocityTracker();
			this.requestParentDisallowIntercept(false);
			break;

		case MotionEvent.ACTION_DOWN:
			this.touchOrder = TouchOrder.None;

			// A touch stops a running fling where it is.
			if (!this.scroller.isFinished()) {
				this.scroller.abortAnimation();
			}

			this.downPoint.x = (this.lastPoint.x = event.getX());
			this.downPoint.y = (this.lastPoint.y = event.getY());
			this.downTime = System.currentTimeMillis();
			this.downX = x;
			this.activePointerId = event.getPointerId(0);
			this.touchState = TOUCH_STATE_REST;
			intercept = true;
			break;

		case MotionEvent.ACTION_MOVE:
			if (this.isZooming) {
				float span = getPointerSpan(event);

				// Spreading the fingers by more than 100 px steps to a finer mode (30 → 14 → 7 → 1
				// days). lastSpan is reset after each step, so one long pinch can step more than
				// once. The mode listener is called unless the mode is already one-day.
				if (span - this.lastSpan > 100.0F) {
					if (this.mode != TrendViewMode.DataTrendModeDay1) {
						if (this.mode.equals(TrendViewMode.DataTrendModeDay30)) {
							setMode(TrendViewMode.DataTrendModeDay14);
						} else if (this.mode == TrendViewMode.DataTrendModeDay14) {
							setMode( TrendViewMode.DataTrendModeDay7 );
						} else if (this.mode == TrendViewMode.DataTrendModeDay7) {
							setMode( TrendViewMode.DataTrendModeDay1);
						}

						if (this.modeChangedListener != null) {
							this.modeChangedListener.onModeChanged(this,
									this.mode);
						}
					}

					this.lastSpan = span;
				}

				// Pinching in by more than 100 px steps the other way, up to 30-day mode.
				if (span - this.lastSpan < -100.0F) {
					if (this.mode != TrendViewMode.DataTrendModeDay30) {
						if (this.mode.equals(TrendViewMode.DataTrendModeDay1)) {
							setMode(TrendViewMode.DataTrendModeDay7);
						} else if (this.mode == TrendViewMode.DataTrendModeDay7) {
							setMode(TrendViewMode.DataTrendModeDay14);
						} else if (this.mode == TrendViewMode.DataTrendModeDay14) {
							setMode(TrendViewMode.DataTrendModeDay30);
						}

						if (this.modeChangedListener != null) {
							this.modeChangedListener.onModeChanged(this,
									this.mode);
						}
					}

					this.lastSpan = span;
				}

			} else {
				// A drag starts only after moving more than the touch slop horizontally from the
				// down point.
				if (this.touchState != TOUCH_STATE_SCROLLING) {
					int pointerIndex = event
							.findPointerIndex(this.activePointerId);

					if (pointerIndex == INVALID_POINTER) {
						return false;
					}

					int xDiff = (int) Math.abs(x - this.downX);
					boolean xMoved = xDiff > this.touchSlop;

					if (xMoved) {
						this.touchState = TOUCH_STATE_SCROLLING;
						requestParentDisallowIntercept(true);
					}

				}

				if (this.touchState == TOUCH_STATE_SCROLLING) {
					float xDiff = this.lastPoint.x - x;
					float yDiff = this.lastPoint.y - y;

					// Steps that are more vertical than horizontal do not scroll, but lastPoint
					// still moves on, so the next step is measured from here.
					if (Math.abs(xDiff) > Math.abs(yDiff)) {
						scrollBy((int) xDiff, 0);
					}

					this.lastPoint.x = x;
					this.lastPoint.y = y;

					// Left means the finger moved left, toward later dates; computeScroll passes
					// this direction to the load listener.
					if (xDiff != 0.0F) {
						this.touchOrder = (xDiff > 0.0F ? TouchOrder.Left
								: TouchOrder.Right);
					}
				}
			}
			break;
		
		case MotionEvent.ACTION_CANCEL:
			this.touchState = TOUCH_STATE_REST;
			invalidate();
			releaseVelocityTracker();
			requestParentDisallowIntercept(false);
			break;

		case MotionEvent.ACTION_UP:
			// Velocity in pixels per second, capped at the platform maximum.
			VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000,
					this.maxFlingVelocity);

			int initialVelocity = (int) velocityTracker
					.getXVelocity(this.activePointerId);

			// Flings only when faster than VELOCITY and when the whole gesture moved more
			// horizontally than vertically.
			if ((Math.abs(initialVelocity) > VELOCITY)
					&& (Math.abs(this.downPoint.x - this.lastPoint.x) > Math
							.abs(this.downPoint.y - this.lastPoint.y))) {

				// 若此时Scroller仍然在滚动，则取消滚动
				if (!this.scroller.isFinished()) {
					this.scroller.abortAnimation();
				}

				int duration = 300;

				// A rightward fling is quartered and runs about 200 ms, while a leftward one keeps
				// its speed and runs 300 ms. Either way the scroll distance is half the speed,
				// opposite in sign. Example: +2000 becomes 500 and scrolls −250 px; −2000 scrolls
				// +1000 px.
				if (initialVelocity > 0) {
					initialVelocity = Math.abs(initialVelocity) / 4;
					duration = (int) (200 + 200 / (initialVelocity / 1.0F)
							* 0.01F);
				}

				int delta = -initialVelocity / 2;

				this.scroller.startScroll(getScrollX(), getScrollY(),
						delta, 0, duration);
			}

			// A tap is under 300 ms and under VELOCITY. initialVelocity may already be quartered
			// here, so a quick rightward flick below four times VELOCITY also counts.
			if ((System.currentTimeMillis() - this.downTime < 300L)
					&& (Math.abs(initialVelocity) < VELOCITY)) {

				// Converts to chart content coordinates by removing touchOffsetX and adding the
				// scroll offset.
				float clickX = x - this.touchOffsetX + getScrollX();

				// Only the first point whose click rectangle holds the touch is reported, with its
				// x relative to the visible area.
				for (TrendPoint item : this.pointList) {
					if (item.getClickRect().contains(clickX, y)) {
						if (pointClickListener != null) {
							pointClickListener.onPointClick(this, item,
									item.center.x - getScrollX(),
									item.center.y);
						}
						break;
					}
				}
			}

			this.touchState = TOUCH_STATE_REST;
			invalidate();
			releaseVelocityTracker();
			requestParentDisallowIntercept(false);
			break;
		}

		// While zooming, every event is consumed; otherwise only ACTION_DOWN and active drags are.
		if (this.isZooming) {
			return true;
		}

		return (this.touchState == TOUCH_STATE_SCROLLING) || intercept;
	}

	/**
	 * Scrolls so the date is at the left edge and sets the window from one view width left to two
	 * widths right; unlike setMode, it leaves loadRequested as it is.
	 */
	public void setCurrentDate(long currentDate) {
		this.currentDate = currentDate;
		scrollTo(getXByDateTime(this.currentDate), 0);
		this.startTime = getDateTimeByX(getScrollX() - this.viewWidth);
		this.endTime = getDateTimeByX(getScrollX() + 2 * this.viewWidth);
		invalidate();
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Keeps the date at the current left edge in place across the mode change.
	 */
	public void setMode(TrendViewMode mode) {
		setMode(mode, getCenterDate());
	}

	/**
	 * columnWidth must be recomputed before getXByDateTime uses it for the scroll target. The
	 * window is set from −2 to +3 view widths around the new scroll position, and clearing
	 * loadRequested makes the next settled computeScroll after a drag request it.
	 */
	public void setMode(TrendViewMode mode, long date) {
		this.mode = mode;
		this.columnWidth = (this.viewWidth / this.mode.getDistanceCount());
		invalidate();
		scrollTo(getXByDateTime(date), 0);
		this.loadRequested = false;
		this.startTime = getDateTimeByX(getScrollX() - 2 * this.viewWidth);
		this.endTime = getDateTimeByX(getScrollX() + 3 * this.viewWidth);
	}

	public void setOnDataLoadListener(OnDataLoadListener listener) {
		this.dataLoadListener = listener;
	}

	public void setOnModeChangedListener(OnModeChangedListener listener) {
		this.modeChangedListener = listener;
	}

	public void setOnPointClickListener(OnPointClickListener listener) {
		this.pointClickListener = listener;
	}

	public void setOnTrendDateChangedListener(OnTrendDateChangedListener listener) {
		this.dateChangedListener = listener;
	}

	/**
	 * The list is kept, not copied, so onDraw's in-place sort reorders the caller's list.
	 */
	public void setPointList(ArrayList<TrendPoint> pointList) {
		this.pointList = pointList;
		invalidate();
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setTargetMaxValue(float targetMaxValue) {
		this.targetMaxValue = targetMaxValue;
		invalidate();
	}

	public void setTargetMinValue(float targetMinValue) {
		this.targetMinValue = targetMinValue;
		invalidate();
	}
	
	/**
	 * Called after a drag with the range to load; order is the last drag direction.
	 */
	public interface OnDataLoadListener {

		public void onDataLoad(View view, TouchOrder order, long startTime, long endTime);
	}

	public interface OnModeChangedListener {

		public void onModeChanged(View view, TrendViewMode mode);
	}

	/**
	 * x is relative to the visible area; y is the point's drawn y.
	 */
	public interface OnPointClickListener {

		public void onPointClick(View view, TrendPoint point, float x, float y);
	}

	/**
	 * date is the left-edge time truncated to the day or the hour, depending on the mode.
	 */
	public interface OnTrendDateChangedListener {

		public void onDateChanged(View view, long date);
	}
}
