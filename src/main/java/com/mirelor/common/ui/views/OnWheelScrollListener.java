package com.mirelor.common.ui.views;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when wheel scrolling started
 * <p>The onScrollingFinished() method is called when wheel scrolling ended:
 * 滚轮滚动侦听接口。
 */
public interface OnWheelScrollListener {

	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	public void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	public void onScrollingFinished(WheelView wheel);
}
