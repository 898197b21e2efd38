/*
 * Auto-scrolling banner pager. The first startRoll call installs the page-change listener and
 * adapter; every call posts AutoRollTask 4000 ms later. The task advances currentPosition modulo
 * the image count and sends a message to RollHandler, which selects that page and calls startRoll
 * again, closing the loop. Pages come from a URL list loaded through VolleyNetClient or from a
 * drawable id list, with the URL list taking precedence, and one of them must be set before
 * startRoll. Touches pause the timer on down or move and restart it on up or cancel, and a short,
 * nearly still tap is reported to PagerClickListener.
 */
package com.mirelor.treasure.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.net.request.VolleyNetClient;

import java.util.List;

/**
 * 自动循环滚动的轮播图控件,可选地同步外部传入的小圆点,点击时有回调
 */
public class RollViewPager extends ViewPager {
	/**
	 * The two-argument constructor, which the others call, sets context, rollTask and
	 * touchListener; the touch handling and startRoll use them.
	 */
	private Context context;
	private List<String> imageUrls;
	private List<Integer> imageIds;
	private List<View> pointViews;
	private List<String> titles;
	private AutoRollTask rollTask;
	private TouchListener touchListener;

	private int focusedPointRes = R.drawable.point_focused;// 正在浏览页面对应的小圆点背景
	private int normalPointRes = R.drawable.point_normal;// 非正在浏览页面对应的小圆点背景
	/**
	 * Package-private so RollHandler can read it; both the auto-roll task and onPageSelected write
	 * it.
	 */
	int currentPosition = 0;// 正在浏览页面对应的小圆点下标值
	private int previousPosition = 0;// 保存滚动前正在浏览页面对应的小圆点下标值
	private boolean touchable = true;// 是否响应触摸事件的标记
	private long touchDownTime;// 触摸开始时间
	/**
	 * Created with the no-argument Handler constructor, so the pager must be built on a thread
	 * with a Looper, normally the UI thread.
	 */
	private Handler handler = new RollHandler(this);
	public PagerClickListener clickListener;
	/**
	 * Makes the listener and adapter setup in startRoll run only once.
	 */
	private boolean started = false;

	public RollViewPager(Context context) {
		this(context, null);
	}

	public RollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		rollTask = new AutoRollTask();
		touchListener = new TouchListener();
	}

	public RollViewPager(Context context, List<View> pointViews,
			PagerClickListener ll) {
		this(context, (AttributeSet) null);
		this.pointViews = pointViews;
		clickListener = ll;
	}

	public class TouchListener implements OnTouchListener {
		private float touchDownX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Drops both the pending roll task and any page-switch message already queued, so
				// pressing freezes the banner on the current page.
				handler.removeCallbacksAndMessages(null);
				touchDownTime = System.currentTimeMillis();
				touchDownX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// Removes only the runnable; a page-switch message already queued still fires.
				handler.removeCallbacks(rollTask);
				break;
			case MotionEvent.ACTION_UP:
				long currentTime = System.currentTimeMillis();
				float touchUpX = event.getX();
				int touchSlop = ViewConfiguration.get(context)
						.getScaledTouchSlop();
				// A tap is under 500 ms with horizontal travel below the system touch slop, e.g.
				// 200 ms and 10 px against a 16 px slop counts as a click.
				if (currentTime - touchDownTime < 500
						&& Math.abs(touchDownX - touchUpX) < touchSlop) // 点击事件
				{
					if (clickListener != null) {
						clickListener.pagerClick(currentPosition);
					}
				}
				// Restarts the 4 s timer after every release. ACTION_CANCEL restarts it as well.
				startRoll();
				break;
			case MotionEvent.ACTION_CANCEL:
				startRoll();
				break;
			default:
				break;
			}
			// Returning false lets ViewPager's own onTouchEvent still run, so swiping keeps
			// working.
			return false;
		}
	}

	public void cancelScroll() {
		// Stops auto-rolling until startRoll is called again.
		handler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(rollTask);
	}

	private class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps manual swipes and auto-rolling in step, so the next auto advance continues
			// from the page the user left.
			currentPosition = position;
			// The dot list is indexed by page position, so it needs one view per page.
			if (pointViews != null && pointViews.size() > 0) {
				pointViews.get(position).setBackgroundResource(focusedPointRes);
				pointViews.get(previousPosition).setBackgroundResource(
						normalPointRes);
			}
			previousPosition = position;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 设置此view不需要响应触摸事件时，直接过滤掉后续分发事件即可
		if (!touchable) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只要有接收事件直接请求父控件不让拦截事件
			getParent().requestDisallowInterceptTouchEvent(true);
			// Kept for the direction test on later MOVE events.
			downX = ev.getX();
			downY = ev.getY();

			break;

		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			// 判断是否属于水平滚动
			if (Math.abs(currentX - downX) > Math.abs(currentY - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			} else {
				// A mostly vertical drag, e.g. dx 10 and dy 30, hands the gesture back to the
				// parent such as a scrolling list.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Set on ACTION_DOWN and read on ACTION_MOVE in dispatchTouchEvent.
	 */
	private float downX;
	private float downY;

	@Override
	protected void onDetachedFromWindow() {
		// Clears pending roll tasks and messages so no page switch runs after the view leaves the
		// window.
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	public class RollPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			// Uses the URL list when set, otherwise the id list, which must then be non-null.
			return (imageUrls != null ? imageUrls : imageIds).size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each position gets a freshly inflated page that destroyItem later removes from the
			// container.
			View view = View.inflate(context, R.layout.viewpager_item, null);
			ImageView iv = (ImageView) view.findViewById(R.id.image);
			if (imageUrls != null) {// 如果传过来的是url链接
				VolleyNetClient.getClient(getContext()).loadImage(iv,
						imageUrls.get(position),
						R.drawable.treasure_default,
						R.drawable.treasure_default);
			} else {// 如果传过来的是drawable资源
				iv.setImageDrawable(getResources().getDrawable(
						imageIds.get(position)));
			}
			TextView tv = (TextView) view.findViewById(R.id.treasure_viewpager_title);
			if (!"patient".equals("doctor")) {
				// Gives the title a fixed height with bottom-aligned text over a gradient that
				// runs from half-transparent black at the bottom to fully transparent at the top.
				tv.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_80));
				tv.setGravity(Gravity.BOTTOM);
				tv.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_20),
						0,
						context.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_120),
						context.getResources().getDimensionPixelOffset(R.dimen.px_to_dip_10));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.font_14));
				GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.argb(0x7f,0x00,0x00,0x00),Color.argb(0x00,0x00,0x00,0x00)});
				tv.setBackgroundDrawable(gradientDrawable);
			}

			// Titles are read by page position, so the list needs one entry per page; with no list
			// the title view is hidden.
			if (titles != null) {
				tv.setText(titles.get(position));
			} else {
				tv.setVisibility(View.GONE);
			}
			// Calls the outer pager's setOnTouchListener, so the pager's touch handling starts
			// only after the first page is instantiated.
			setOnTouchListener(touchListener);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	private class AutoRollTask implements Runnable {

		@Override
		public void run() {
			// With 3 images and current position 2, (2+1)%3 gives 0, wrapping to the first page;
			// an empty list makes the modulo throw ArithmeticException.
			currentPosition = (currentPosition + 1)
					% (imageUrls != null ? imageUrls : imageIds).size();
			// RollHandler then calls setCurrentItem, which fires onPageSelected to update the
			// dots.
			handler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * 设置是否响应触摸事件
	 * 
	 * @param touchable
	 */
	public void setIsTouchable(boolean touchable) {
		// When false, dispatchTouchEvent drops every event, so swipes, taps and the timer pause
		// are all ignored.
		this.touchable = touchable;
	}

	public void setPointBg(int focusedPointRes, int normalPointRes) {
		// Affects only dots updated by later page selections.
		this.focusedPointRes = focusedPointRes;
		this.normalPointRes = normalPointRes;
	}

	public void setimageIdList(List<Integer> imageList, List<String> titleList) {
		// Must be called before the first startRoll, because that call builds the adapter that
		// reads these lists.
		imageIds = imageList;
		titles = titleList;
	}

	public void setimageUrlList(List<String> urlList, List<String> titleList) {
		imageUrls = urlList;
		titles = titleList;
	}

	/**
	 * The first call installs the adapter using whichever image list is set at that moment.
	 */
	public void startRoll() {
		if (!started) {
			started = true;
			setOnPageChangeListener(new PageChangeListener());
			setAdapter(new RollPagerAdapter());
		}
		handler.postDelayed(rollTask, 4000);
	}

	public interface PagerClickListener {
		public void pagerClick(int position);
	}
}
