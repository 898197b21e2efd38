/*
 * Stores the chosen time point on the activity before calling onTimePointChanged, so that callback
 * reads the new value.
 */
package com.mirelor.data.main;

import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.foodsport.db.model.TimePoint;

/**
 * 时间点选择器的选中事件监听器
 *
 */
class TimePointSelectListener implements TimePointPopup.OnSelectedListener {
	final DataOperationActivity activity;

	TimePointSelectListener(DataOperationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSelected(TimePoint item) {
		activity.timePoint = item;
		activity.onTimePointChanged();
	}
}
