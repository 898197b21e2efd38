/*
 * A LazyViewPager that ignores all touch input until setCanScroll(true); while disabled it neither
 * intercepts events from children nor consumes its own, so pages change only through
 * setCurrentItem.
 */
package com.mirelor.treasure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 默认不能滑动、不拦截触摸事件的ViewPager,可通过setCanScroll开启
 */
public class TreasureViewPager extends LazyViewPager {
	/**
	 * Read on every event, so toggling takes effect from the next touch.
	 */
	private boolean canScroll = false;

	public TreasureViewPager(Context context) {
		super(context);
	}

	public TreasureViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(canScroll){
			return super.onInterceptTouchEvent(ev);
		}
		// Returning false leaves the gesture to child views.
		return false;
	
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if(canScroll){
			return super.onTouchEvent(evt);
		}
		return false;
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, smoothScroll);
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
}
