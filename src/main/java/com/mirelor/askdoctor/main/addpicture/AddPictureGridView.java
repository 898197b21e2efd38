/*
 * A grid that lays out all its rows at full height instead of scrolling, and can report touches
 * that land outside any cell to a listener.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class AddPictureGridView extends GridView {

	public AddPictureGridView(Context context) {
		super(context);
	}

	public AddPictureGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AddPictureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * 设置不滚动
	 */
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// An AT_MOST spec with a very large size lets GridView measure every row; the value is
		// shifted right by two because the top two bits of a measure spec hold the mode.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	
	private TouchInvalidPositionListener invalidPositionListener;
	
	public boolean onTouchEvent(MotionEvent ev) {
		if (invalidPositionListener == null) {
			return super.onTouchEvent(ev);
		} else {
			if (!isEnabled()) {
				// A disabled view that is clickable still consumes the touch
				// events, it just doesn't respond to them.
				return isClickable() || isLongClickable();
			}
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			// The event still goes to GridView so its touch state stays consistent, but the
			// listener's answer decides whether the event counts as handled.
			if (position == INVALID_POSITION) {
				super.onTouchEvent(ev);
				return invalidPositionListener.onTouchInvalidPosition(ev.getActionMasked());
			} else {
				return super.onTouchEvent(ev);
			}
		}
	}
	
	public interface TouchInvalidPositionListener {
		boolean onTouchInvalidPosition(int action);
	}
	
	public void setOnTouchInvalidPositionListener(TouchInvalidPositionListener listener) {
		invalidPositionListener = listener;
	}
}
