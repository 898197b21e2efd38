/*
 * Clears the fragment's selection guard on any touch, so later scrolls update the selected
 * category again.
 */
package com.mirelor.data.main;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 触摸事件监听
 * 
 */
class FamiliarFoodTouchListener implements OnTouchListener {
	final FamiliarFoodFragment fragment;
	FamiliarFoodTouchListener(FamiliarFoodFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		//触摸事件取消选择事件保护
		fragment.selectionGuard = false;
		// Returning false leaves the touch to the view's own handling.
		return false;
	}
}
