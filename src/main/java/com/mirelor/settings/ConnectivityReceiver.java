/*
 * Watches connectivity broadcasts and, once a network is connected and there is an active user
 * with an sn, queues sync events for that user. Sync code 1 is sent only when the notice table has
 * modified rows for that sn. Code 4 is sent on every such broadcast.
 */
package com.mirelor.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;

class ConnectivityReceiver extends BroadcastReceiver {
    final SettingsModule settingsModule;

    ConnectivityReceiver(SettingsModule settingsModule)
	{
		super();
		this.settingsModule = settingsModule;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(SettingsModule.TAG, " DataMod CONNECTIVITY_ACTION");
		// A broadcast that reports no connection stops here, so nothing is queued while offline.
		if (!NetworkUtils.isNetworkConnected(context)) {
			return ;
		}
		
		// 网络连接后，如果有当前用户，自动发送数据同步消息
		User mActiveUser = ((AppContext)context.getApplicationContext()).getActiveUser();
		if (mActiveUser != null && mActiveUser.getSn() != null) {
			// 发送测试通知同步
			ArrayList<ModelSettingNotice> noticeList = NoticeDao.getInstance(context).queryModifiedData(mActiveUser.getSn(),1);
			if (noticeList.size() > 0) {
				// Whether the connection is mobile data is passed to the code-1 sync event as
				// given.
				boolean connMobile = NetworkUtils.isMobileConnected(context);
				SyncEvents.sendSyncEvent(context,1,mActiveUser.getSn(),connMobile,false);
			}

			SyncEvents.sendSyncEvent(context,4,mActiveUser.getSn(),true,false);
		}
	}
}
