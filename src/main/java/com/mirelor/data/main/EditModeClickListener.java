/*
 * Switches the data screen into modify mode: logs the event, sets dataAction, lets the activity
 * update its edit state, then gives the same action to the food, sport, insulin and hypoglycemic
 * adapters.
 */
package com.mirelor.data.main;

import android.view.View;
import android.view.View.OnClickListener;

import com.mirelor.common.keys.EventIds;
import com.mirelor.data.common.DataAction;
import com.umeng.analytics.MobclickAgent;

/**
 * 编辑按钮的点击事件，切换到编辑模式并刷新各数据列表
 *
 */
class EditModeClickListener implements OnClickListener {
	final DataOperationActivity activity;
	EditModeClickListener(DataOperationActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
		MobclickAgent.onEvent(activity.appContext, EventIds.EDIT_DATA);

		//修改成编辑模式
		activity.dataAction = DataAction.DATA_ACTION_MODIFY;
		activity.updateEditState();
		
        //进行数据列表的刷新
        activity.foodAdapter.setAction(activity.dataAction);
        // Each adapter is given the action and then notified, so its rows redraw for modify mode;
        // dataAction is set first so both steps read the new value.
        activity.foodAdapter.notifyDataSetChanged();
        //进行数据列表的刷新
        activity.sportAdapter.setAction(activity.dataAction);
        activity.sportAdapter.notifyDataSetChanged();
		//进行数据列表的刷新
        activity.insulinAdapter.setAction(activity.dataAction);
        activity.insulinAdapter.notifyDataSetChanged();
		//进行数据列表的刷新
        activity.hypoglycemicAdapter.setAction(activity.dataAction);
        activity.hypoglycemicAdapter.notifyDataSetChanged();
	}
}
