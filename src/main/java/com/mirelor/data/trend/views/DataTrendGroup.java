/*
 * Vertically paged container that shows one trend chart per time point, one page at a time.
 * initViews builds nine DataTrendView pages and registers this group as each page's listener. The
 * pages are stacked one page-height apart, and touch handling turns vertical drags and flings into
 * Scroller animations that snap to a page. setList and setDataSettings push points and target
 * ranges into the pages. Events from the pages are forwarded to outside listeners, and the time
 * range and horizontal line scroll are copied from the current page to the others.
 */
package com.mirelor.data.trend.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Scroller;

import com.mirelor.R;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.trend.TouchOrder;
import com.mirelor.data.trend.TrendPoint;
import com.mirelor.data.trend.TrendViewMode;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.HashMap;

public class DataTrendGroup extends ViewGroup implements DataTrendLineView.OnDataLoadListener, DataTrendLineView.OnModeChangedListener, DataTrendLineView.OnPointClickListener, DataTrendLineView.OnTrendDateChangedListener,
		DataTrendPopupWindow.OnPopupViewClickListener, PopupWindow.OnDismissListener {

	/**
	 * Notified after snapToScreen starts moving to a different page, with the new index and its
	 * view.
	 */
	public interface OnPageChangedListener {
		void onPageChanged(int index, DataTrendView v);
	}

	/**
	 * Index of the page that is showing; every per-page lookup uses it with getChildAt, so it must
	 * stay within 0 to childCount - 1.
	 */
	private int pageIndex;

	private Scroller scroller;

	private OnPageChangedListener pageChangedListener;

	private DataTrendPopupWindow popupWindow;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Both constants only enter the fling duration formula in snapToScreen.
	 */
	private static final float BASELINE_FLING_VELOCITY = 1.0f;
	private static final float FLING_VELOCITY_INFLUENCE = 0.01f;

	private int touchSlop;
	private float lastTouchY;
	/**
	 * Holds TOUCH_STATE_REST or TOUCH_STATE_SCROLLING; set by onInterceptTouchEvent and read by
	 * onTouchEvent to decide whether moves scroll the pages.
	 */
	private int isDragging = TOUCH_STATE_REST;

	/**
	 * Height of one page, taken from the height measure spec in onMeasure; used for rounding and
	 * for restoring the scroll offset.
	 */
	private int pageHeight;
	private	int maximumFlingVelocity ;
	private int activePointerId = INVALID_POINTER;

	private static final int INVALID_POINTER = -1;
	/**
	 * Vertical fling speed in pixels per second that must be exceeded before a release moves to a
	 * neighbouring page.
	 */
	private static final int VELOCITY = 600;

	private VelocityTracker velocityTracker;

	private DataTrendLineView.OnModeChangedListener modeChangedListener;
	private DataTrendPopupWindow.OnPopupViewClickListener popupViewClickListener;

	private DataTrendLineView.OnTrendDateChangedListener trendDateChangedListener;
	private DataTrendLineView.OnDataLoadListener dataLoadListener;

	public DataTrendGroup(Context context) {
		super(context);
		initViews(context);
	}

	public DataTrendGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public DataTrendGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Rounds the scroll offset to the nearest page: with pageHeight 1000 and scrollY 1600, (1600 +
	 * 500) / 1000 = 2.
	 */
	private void snapToCurrentPage() {
		snapToScreen((getScrollY() + pageHeight / 2) / pageHeight, 0);
	}

	/**
	 * Runs from every constructor, so the pages and popup exist before the first layout or data
	 * call.
	 */
	private void initViews(Context context) {
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		// Child order sets page order: Time_None is page 0, Time_Dawn page 1, then the time points
		// with ids 1 to 7.
		removeAllViews();
		DataTrendView v = new DataTrendView(getContext());
		v.setTimePoint(TimePoint.Time_None);
		v.setOnModeChangedListener(this);
		v.setOnPointClickListener(this);
		v.setOnTrendDateChangedListener(this);
		v.setOnDataLoadListener(this);
		addView(v);

		v = new DataTrendView(getContext());
		v.setTimePoint(TimePoint.Time_Dawn);
		v.setOnModeChangedListener(this);
		v.setOnPointClickListener(this);
		v.setOnTrendDateChangedListener(this);
		v.setOnDataLoadListener(this);
		addView(v);

		for (int i = 1; i < 8; i++) {
			v = new DataTrendView(getContext());
			v.setTimePoint(TimePoint.getTimePointById(i));
			v.setOnModeChangedListener(this);
			v.setOnPointClickListener(this);
			v.setOnTrendDateChangedListener(this);
			v.setOnDataLoadListener(this);
			addView(v);
		}

		scroller = new Scroller(getContext());

		popupWindow = new DataTrendPopupWindow(getContext());
		popupWindow.setOnDismissListener(this);
		popupWindow.setOnPopupViewClickListener(this);
	}

	/**
	 * Maps a time point id to the points shown on that page; the Time_None list holds every point.
	 */
	private HashMap<Integer, ArrayList<TrendPoint>> pointsByTimePoint = new HashMap<>();
	/**
	 * Cached reference to the Time_None list, filled on the first addPoint call.
	 */
	private ArrayList<TrendPoint> pointList;

	/**
	 * Steals the gesture from the pages only after the finger has moved more than touchSlop
	 * vertically. From then on, returning true sends later events to onTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if(action == MotionEvent.ACTION_MOVE && isDragging != TOUCH_STATE_REST ){
			return true;
		}

		this.addVelocityTrackerEvent(event);
		switch(action & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_MOVE:
				final int pointerIndex = event.findPointerIndex(activePointerId);
				if(pointerIndex == -1)
					break;

				final float y = event.getY(pointerIndex);
				final int yDiff = (int) Math.abs(y  - lastTouchY );
				// Movement is measured from the ACTION_DOWN position, so small jitter stays with
				// the child chart.
				if(yDiff > touchSlop ){
					isDragging = TOUCH_STATE_SCROLLING;
					lastTouchY = y;
				}
				break;
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// A down event during a running snap animation leaves the earlier touch state in
				// place.
				if(scroller.isFinished()){
					final float x = event.getX();
					lastTouchY = event.getY();
					activePointerId = event.getPointerId(0);
					isDragging = !scroller.isFinished() ? TOUCH_STATE_SCROLLING : TOUCH_STATE_REST;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				isDragging = TOUCH_STATE_REST;
				activePointerId = INVALID_POINTER;
				releaseVelocityTracker();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Hands tracking to a remaining finger when the tracked one lifts.
				handlePointerUp(event);
				break;

		}
		return isDragging != TOUCH_STATE_REST;
	}

	/**
	 * Reads the index of the lifting pointer from the action bits. If that pointer is the tracked
	 * one, tracking moves to pointer 0, or to pointer 1 when 0 is the one lifting. Velocity
	 * history is cleared so the switch does not look like a jump.
	 */
	private void handlePointerUp(MotionEvent ev) {
		final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = ev.getPointerId(pointerIndex);
		if(pointerId == activePointerId){
			final int newPointerIndex = pointerIndex == 0 ? 1:0;
			lastTouchY = ev.getY(newPointerIndex);
			activePointerId = ev.getPointerId(newPointerIndex);

			if(velocityTracker != null){
				velocityTracker.clear();
			}
		}
	}

	/**
	 * Adds each point to the Time_None list and also to the list for its own time point. The same
	 * TrendPoint object is therefore shared by two pages, except for Time_None data, which goes in
	 * once.
	 */
	private void addPoint(ModelData md){
		if(pointList == null){
			pointList = pointsByTimePoint.get(TimePoint.Time_None.getPointId());
			if(pointList == null){
				pointList = new ArrayList<>();
				pointsByTimePoint.put(TimePoint.Time_None.getPointId(), pointList);
			}
		}

		ArrayList<TrendPoint> l = pointsByTimePoint.get(md.getTimePoint().getPointId());
		if(l == null){
			l = new ArrayList<>();
			pointsByTimePoint.put(md.getTimePoint().getPointId(), l);
		}
		TrendPoint dp = new TrendPoint(getContext());
		dp.data = md;
		dp.dataList.add(md);
		pointList.add(dp);
		// Time_None data resolves to the same list as pointList; skipping it avoids adding the
		// point twice.
		if(l != pointList){
			l.add(dp);
		}
	}

	/**
	 * Lists are cleared in place rather than replaced, so each page receives the same list objects
	 * on every call. A page whose time point has never had data gets no setPointList call.
	 */
	public void setList(ArrayList<ModelData> data){
		for(Integer i : pointsByTimePoint.keySet()){
			ArrayList<TrendPoint> dps = pointsByTimePoint.get(i);
			if(dps != null){
				dps.clear();
			}
		}

		for(ModelData d : data){
			addPoint(d);
		}

		for(int i=0;i<getChildCount();i++) {
			DataTrendView v = (DataTrendView) getChildAt(i);
			ArrayList<TrendPoint> points = pointsByTimePoint.get(v.getTimePoint().getPointId());
			if(points != null) {
				v.setPointList(points);
			}
		}
	}

	/**
	 * Applies the target range from settings to every page.
	 */
	public void setDataSettings(ModelDataSettings settings){
		for(int i=0; i<getChildCount(); i++){
			DataTrendView v = (DataTrendView) getChildAt(i);
			setDataSettings(v, settings);
		}
	}

	/**
	 * Chooses which pair of settings bounds a page's target band from its time point. The three
	 * after-meal points share one pair, and the two pre-lunch and pre-supper points share another.
	 */
	private void setDataSettings(DataTrendView view, ModelDataSettings settings){
		TimePoint timePoint = view.getTimePoint();

		float min = 0;
		float max = 0;
		switch (timePoint){
			case Time_Breakfast_Before: // 早餐前(空腹)
				min = settings.getLowEmptyStomach();
				max = settings.getHighEmptyStomach();
				break;
			case Time_Breakfast_After: // 早餐后
			case Time_Lunch_After: // 午餐后
			case Time_Supper_After: // 晚餐后
				min = settings.getLowAfterMeal();
				max = settings.getHighAfterMeal();
				break;
			case Time_Lunch_Before: // 午餐前
			case Time_Supper_Before: // 晚餐前
				min = settings.getLowBeforeMeal();
				max = settings.getHighBeforeMeal();
				break;
			case Time_Dawn: // 黎明
				min = settings.getLowDawn();
				max = settings.getHighDawn();
				break;
			case Time_Night: // 夜间
				min = settings.getLowNight();
				max = settings.getHighNight();
				break;
			case Time_None: // 随机
				min = settings.getMin();
				max = settings.getMax();
				break;
			// Any other time point leaves the page's target values untouched.
			default:
				return;
		}
		view.setTargetMinValue(min);
		view.setTargetMaxValue(max);
	}


	/**
	 * Moves the pages with the finger, then snaps on release. It always returns false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.addVelocityTrackerEvent(event);
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK){
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if(!scroller.isFinished()){
					scroller.abortAnimation();
				}
				lastTouchY = event.getY();
				activePointerId = event.getPointerId(0);
				break;
			case MotionEvent.ACTION_MOVE:
				if(isDragging == TOUCH_STATE_SCROLLING){
					final int pointerIndex = event.findPointerIndex(activePointerId);
					if(pointerIndex == -1)
						return false;

					final float y = event.getY(pointerIndex);
					// If lastTouchY is 500 and the finger is now at 460, deltaY is 40, so the
					// content scrolls 40 px upward toward the next page.
					final float deltaY = lastTouchY - y;
					lastTouchY = y;
					scrollBy(0, (int)deltaY);
					// Keeps the neighbouring pages' horizontal line position matched to the
					// current page while it slides vertically.
					lineScrollTo(((DataTrendView)getChildAt(pageIndex)).getLineScrollX());
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if(isDragging == TOUCH_STATE_SCROLLING){
					final VelocityTracker vt = velocityTracker;
					// Units of 1000 give velocity in pixels per second, capped at the system's
					// maximum fling velocity.
					vt.computeCurrentVelocity(1000, maximumFlingVelocity);
					final int initialVelocity = (int) vt.getYVelocity(activePointerId);
					if(Math.abs(initialVelocity) > VELOCITY){
						int wheelIndex = pageIndex;
						// Positive velocity means the finger moved down, so the previous page is
						// shown; negative moves to the next page.
						if(initialVelocity > 0){
							wheelIndex--;
						}else{
							wheelIndex++;
						}
						snapToScreen(wheelIndex, initialVelocity);
					}else{
						snapToCurrentPage();
					}
				}
				// Reached for up events whether or not a drag happened, which resets tracking for
				// the next gesture.
				isDragging = TOUCH_STATE_REST;
				activePointerId = INVALID_POINTER;
				releaseVelocityTracker();
			case MotionEvent.ACTION_CANCEL:
				break;
		}
		return false;
	}

	private void releaseVelocityTracker() {
		if(velocityTracker != null){
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * The tracker is created lazily here and freed in releaseVelocityTracker, so each gesture
	 * starts with empty history.
	 */
	private void addVelocityTrackerEvent(MotionEvent event) {
		if(velocityTracker == null){
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Called by the framework on each frame; while the Scroller is running it moves to the
	 * animated offset and requests another frame.
	 */
	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Clamps every vertical scroll, including drags and Scroller frames, between the first and
	 * last page. With nine pages and a height of 800, y stays within 0 to 6400.
	 */
	@Override
	public void scrollTo(int x, int y) {
		if(y < 0){
			y = 0;
		}else{
			final int bottom = this.getHeight() * (this.getChildCount() -1);
			if(y > bottom){
				y = bottom;
			}
		}
		super.scrollTo(x, y);
	}

	/**
	 * According to the position of current layout scroll to the destination page.
	 */

	public void snapToScreen(int whichScreen, int velocity){
		// An out-of-range index is clamped to the nearest end page.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// When the offset already equals the target page, nothing moves and the listener is not
		// called.
		if(getScrollY() != (pageHeight * whichScreen)){
			final int delta = getHeight() * whichScreen - getScrollY();
			int duration =300;
			if(velocity > 0){
				// Only positive velocity changes the duration; other values keep 300 ms. For
				// velocity 2000, distanceRatio is 500 and the duration is 200 + 200 / 500 * 0.01,
				// which truncates to 200 ms.
				final float distanceRatio = Math.abs(velocity) / 4;
				final float baseDuration = 200;
				duration = (int) (baseDuration + baseDuration / (distanceRatio / BASELINE_FLING_VELOCITY) * FLING_VELOCITY_INFLUENCE);
			}
			scroller.startScroll(0, getScrollY(), 0, delta, duration);
			invalidate();

			// pageIndex changes as soon as the animation starts, so getMode and the other per-page
			// getters already read the target page.
			pageIndex = whichScreen;

			if (pageChangedListener != null) {
				pageChangedListener.onPageChanged(pageIndex, (DataTrendView) getChildAt(pageIndex));
			}
		}
	}

	/**
	 * Stacks the children top to bottom, each one full height. It then reapplies the current
	 * page's scroll offset so a relayout keeps the same page in view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		int cCount = getChildCount();
		int pageHeight = b-t;
		for(int i=0;i<cCount;i++){
			View child = getChildAt(i);
			int childTop = i*(pageHeight);
			int childBottom = childTop + pageHeight;
			child.layout(childLeft, childTop, r, childBottom);
		}
		scrollTo(0, this.pageHeight*pageIndex);
	}

	/**
	 * Each child gets the group's own measure specs, so a page is the same size as the group.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		pageHeight = MeasureSpec.getSize(heightMeasureSpec);

		final int childCount = this.getChildCount();
		for(int i=0;i<childCount;i++){
			final View child = this.getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Stores the index and then animates to it, clamped, with the default 300 ms duration.
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;

		snapToScreen(this.pageIndex, 0);
	}

	/**
	 * 当页面改变时的事件监听器。
     */
	public void setOnPageChangedListener(OnPageChangedListener pageChangedListener) {
		this.pageChangedListener = pageChangedListener;
	}

	public void setMode(TrendViewMode mode, long today) {
		for(int i=0;i<getChildCount();i++){
			((DataTrendView)getChildAt(i)).setMode(mode, today);
		}
	}

	/**
	 * Applies a mode change from one page to all the other pages before passing it to the outside
	 * listener.
	 */
	@Override
	public void onModeChanged(View v, TrendViewMode mode) {
		for(int i=0;i<getChildCount();i++){
			DataTrendView t = (DataTrendView)getChildAt(i);
			if(v != t){
				t.setMode(mode);
			}
		}

		if(modeChangedListener != null){
			modeChangedListener.onModeChanged(v, mode);
		}
	}

	/**
	 * getStartTime and getEndTime read the line view found by id inside the current page and
	 * return 0 when there is none.
	 */
	public TrendViewMode getMode(){
		return ((DataTrendView)getChildAt(pageIndex)).getMode();
	}

	public long getStartTime(){
		View v = getChildAt(pageIndex);
		DataTrendLineView tlv = v.findViewById(R.id.data_trend_line_view);
		if(tlv != null){
			return tlv.getStartTime();
		}
		return 0;
	}

	public long getEndTime(){
		View v = getChildAt(pageIndex);
		DataTrendLineView tlv = v.findViewById(R.id.data_trend_line_view);
		if(tlv != null){
			return tlv.getEndTime();
		}
		return 0;
	}

	/**
	 * Marks the clicked point and redraws its view before showing the popup at the touch location.
	 * The boolean tells whether the touch is in the upper half of the view.
	 */
	@Override
	public void onPointClick(View v, TrendPoint p, float x, float y) {
		p.setBlow(true);
		v.invalidate();
		popupWindow.show(v, x, y, y < v.getHeight()/2, p);
	}

	public void setOnModeChangedListener(DataTrendLineView.OnModeChangedListener modeChangedListener) {
		this.modeChangedListener = modeChangedListener;
	}

	public void setOnPopupViewClickListener(DataTrendPopupWindow.OnPopupViewClickListener  timePointPopupViewClickListener) {
		this.popupViewClickListener = timePointPopupViewClickListener;
	}

	@Override
	public void onPopupViewClick(View v, Object data) {
		if(popupViewClickListener != null){
			popupViewClickListener.onPopupViewClick(v, data);
		}
	}

	@Override
	public void onDismiss() {
		((DataTrendView)getChildAt(pageIndex)).invalidate();
	}

	/**
	 * Only date changes from the current page's line view are forwarded. The time is shifted
	 * forward by the mode's days in milliseconds, for example 7 days adds 604,800,000.
	 */
	@Override
	public void onDateChanged(View v, long time) {
		View childAt = getChildAt(pageIndex);
		if(v == childAt.findViewById(R.id.data_trend_line_view) && trendDateChangedListener != null){
			trendDateChangedListener.onDateChanged(v, time + getMode().getDays()*24*3600*1000L);
		}
	}

	public void setOnTrendDateChangedListener(DataTrendLineView.OnTrendDateChangedListener dateChangedListener) {
		this.trendDateChangedListener = dateChangedListener;
	}

	public void setOnDataLoadListener(DataTrendLineView.OnDataLoadListener dataLoadListener) {
		this.dataLoadListener = dataLoadListener;
	}

	/**
	 * Forwards a load request only from the current page, then copies its start and end time to
	 * every other page's line view.
	 */
	@Override
	public void onDataLoad(View v, TouchOrder order, long startTime, long endTime) {
		View c = getChildAt(pageIndex).findViewById(R.id.data_trend_line_view);
		if(v == c && dataLoadListener != null){
			dataLoadListener.onDataLoad(v, order, startTime,endTime);

			// 同步数据的时间范围
			for(int i=0;i<getChildCount();i++){
				DataTrendLineView tmp = (DataTrendLineView) getChildAt(i).findViewById(R.id.data_trend_line_view);
				if(tmp != c){
					tmp.setStartTime(startTime);
					tmp.setEndTime(endTime);
				}
			}
		}
	}

	/**
	 * Scrolls the current page's line to ts and gives only its direct neighbours the same time
	 * range and position. Page 0 updates page 1, the last page updates the one before it, and a
	 * middle page updates both.
	 */
	public void lineScrollTo(long ts){
		DataTrendView dtv = (DataTrendView)getChildAt(pageIndex);
		dtv.lineScrollTo(ts);
		long st = dtv.getStartTime();
		long et = dtv.getEndTime();

		int index = 0;
		if(pageIndex == 0){
			index = pageIndex + 1;
		}else if(pageIndex == getChildCount()-1){
			index = pageIndex - 1;
		}else{
			// 中间页
			index = pageIndex - 1;
			dtv = (DataTrendView)getChildAt(index);
			dtv.setStartTime(st);
			dtv.setEndTime(et);
			dtv.lineScrollTo(ts);
			index = pageIndex + 1;
		}

		dtv = (DataTrendView)getChildAt(index);
		dtv.setStartTime(st);
		dtv.setEndTime(et);
		dtv.lineScrollTo(ts);
	}

	/**
	 * Same neighbour rule as the timestamp overload, but it positions only the neighbours by pixel
	 * offset; the current page is left where it is.
	 */
	public void lineScrollTo(int px){
		DataTrendView dtv = (DataTrendView)getChildAt(pageIndex);
		long st = dtv.getStartTime();
		long et = dtv.getEndTime();

		int index = 0;
		if(pageIndex == 0){
			index = pageIndex + 1;
		}else if(pageIndex == getChildCount()-1){
			index = pageIndex - 1;
		}else{
			// 中间页
			index = pageIndex - 1;
			dtv = (DataTrendView)getChildAt(index);
			dtv.setStartTime(st);
			dtv.setEndTime(et);
			dtv.lineScrollTo(px);
			index = pageIndex + 1;
		}

		dtv = (DataTrendView)getChildAt(index);
		dtv.setStartTime(st);
		dtv.setEndTime(et);
		dtv.lineScrollTo(px);
	}
}
