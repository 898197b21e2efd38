/*
 * Dropdown popup listing seven monitor types. Each item view carries its type number as a tag, and
 * tapping an item reports that number through the listener set with setMonitorSelectListener.
 * Showing the popup through the two-argument showAsDropDown first marks the matching item as
 * selected. The popup does not dismiss itself on selection; the listener does that.
 */
package com.mirelor.reminder.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mirelor.R;

import java.util.ArrayList;

public class MonitorTypePopup extends PopupWindow implements View.OnTouchListener {
	
	ArrayList<View> typeViews; // 监测类型视图，用于在当前弹窗中控制选中和非选中状态。
	OnMonitorSelectListener monitorSelectListener;
	private Context context;
	
	public interface OnMonitorSelectListener
	{
		void onMonitorSelect(int monitorType);
	}
	
	/**
	 * 监测类型点击回调监听器
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int monitorType = (Integer)v.getTag();
			
			if (monitorSelectListener != null) {
				monitorSelectListener.onMonitorSelect(monitorType);
			}
		}
	};
	public MonitorTypePopup(Context context) {
		// The width comes from a dimension resource and the height wraps the content; the final
		// true makes the window focusable.
		super(LayoutInflater.from(context).inflate(R.layout.reminder_monitor_typr_select_view, null), context.getResources().getDimensionPixelSize(R.dimen.reminder_monitor_select_width), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		this.context = context;
		
		// A non-null background together with outside-touchable lets a tap outside the window
		// dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		typeViews = new ArrayList<View>();
		int[] typeViewIds = new int[]{R.id.reminder_monitor_type_1,R.id.reminder_monitor_type_2,R.id.reminder_monitor_type_3,R.id.reminder_monitor_type_4,R.id.reminder_monitor_type_5,R.id.reminder_monitor_type_6,R.id.reminder_monitor_type_7};
		int[] monitorType = new int[]{0, 1,2,3,4,5,6};
		int index=0;
		// index advances even when an id is missing from the layout, so tags stay matched by
		// position: if type_3 were absent, type_4 would still get tag 3.
		for(int viewId : typeViewIds){
			View view = this.getContentView().findViewById(viewId);
			if(view != null){
				view.setOnClickListener(itemClickListener);
				view.setTag(Integer.valueOf(monitorType[index]));
				typeViews.add(view);
			}
			index++;
		}
	}
	
	public void setMonitorSelectListener(OnMonitorSelectListener listener)
	{
		this.monitorSelectListener = listener;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	};
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		//抬起时如果弹窗正在显示就关闭弹窗
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(isShowing()){
				dismiss();
			}

		}
		//touch事件需要return true这样才能获取到其他事件,setOnTouchListener也是一样
		return true;
	}
	
	public void showAsDropDown(View anchor,int monitorType){
		// For monitorType 0 to 6 exactly one item ends up selected; any other value leaves every
		// item unselected.
		for (View view : typeViews) {
			int type = (Integer)view.getTag();
			view.setSelected(type == monitorType);
		}
		this.showAsDropDown(anchor, 0, 0);
	}}
