/*
 * On this broadcast, logged as TIME_SET, it resets the last click time kept by NetworkUtils. When
 * there is an active user, it then calls getReminderTime with that user's sn and the key
 * reminder_period_time.
 */
package com.mirelor.reminder.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.User;

/**
 * <p>Title: TimeChangeReceiver</p>
 * <p>Description: 广播响应系统时间被修改事件，重新获取当前用户的提醒周期时间。</p>
 */
public class TimeChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i("TimeChangeReceiver", "TIME_SET");
		AppSettings settings = AppSettings.getInstance(context);
		//重置上次点击时间
		NetworkUtils.initLastClickTime();
		User mActiveUser = ((AppContext)context.getApplicationContext()).getActiveUser();
		// Without an active user, only the reset happens.
		if (mActiveUser != null) {
			settings.getReminderTime(mActiveUser.getSn(), "reminder_period_time");
		}
	}

}
