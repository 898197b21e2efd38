/*
 * Records the analytics event c51 each time a field gains focus; losing focus logs nothing.
 */
package com.mirelor.data.main;

import android.view.View;
import android.view.View.OnFocusChangeListener;

import com.umeng.analytics.MobclickAgent;

/**
 * 编辑框获得焦点时进行统计
 * 
 */
class EditFocusLogListener implements OnFocusChangeListener {
	final DataOperationActivity activity;
	EditFocusLogListener(DataOperationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus)
		{
			MobclickAgent.onEvent(activity, "c51");
		}
	}
}
