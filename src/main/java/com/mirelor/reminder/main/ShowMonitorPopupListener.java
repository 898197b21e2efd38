/*
 * Handles a tap on the activity's monitor-type button by showing the monitor type popup beneath
 * it. The popup is created on the first tap and kept on the activity, so later taps reuse the same
 * window and listener. Picking a type dismisses the popup and passes the type to the activity's
 * selectMonitorUpdate.
 */
package com.mirelor.reminder.main;

import android.view.View;

import com.mirelor.common.keys.EventIds;
import com.mirelor.reminder.views.MonitorTypePopup;
import com.mirelor.reminder.views.MonitorTypePopup.OnMonitorSelectListener;
import com.umeng.analytics.MobclickAgent;

class ShowMonitorPopupListener implements View.OnClickListener{
	final ReminderMainActivity activity;
	
	ShowMonitorPopupListener(ReminderMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.monitorSelectPopup == null) {
			this.activity.monitorSelectPopup = new MonitorTypePopup(activity.getBaseContext());
			activity.monitorSelectPopup.setMonitorSelectListener(new OnMonitorSelectListener()
			{

				@Override
				public void onMonitorSelect(int monitorType)
				{
					
					if (activity.monitorSelectPopup!=null && ! activity.isFinishing()) {
						activity.monitorSelectPopup.dismiss();
					}
					activity.selectMonitorUpdate(monitorType);
				}
				
			});
		}
		// showAsDropDown does nothing on a window that is already showing, so the popup is
		// dismissed first and then shown again with the current selection.
		if (activity.monitorSelectPopup.isShowing() && !activity.isFinishing()) {
			activity.monitorSelectPopup.dismiss();
		}
		if (!activity.isFinishing()) {
			// methodIndex is passed as the monitor type to mark as selected.
			activity.monitorSelectPopup.showAsDropDown(activity.methodSelectButton, activity.methodIndex);
		}
		MobclickAgent.onEvent(activity, EventIds.MANAGER_PLAN);
	}
}
