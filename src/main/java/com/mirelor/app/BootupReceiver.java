/*
 * Handles two system broadcasts. After boot it starts syncing for the signed-in user. On a
 * connectivity change it relays an upload-unit-config broadcast through UIBroadcastReceiver. Any
 * other action falls through with no effect.
 */
package com.mirelor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

/**
 * <strong>开机与网络变化Receiver</strong><br/>
 *
 */
public class BootupReceiver extends BroadcastReceiver {
    public static final String TAG = "Mirelor";

    /**
     * 网络连接改变的时候，重新开始同步的时间
     */
    private static final int NET_CHANGED_SYNC_TIME = 20 * 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TAG", " BootupReceiver");
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Whether the current connection is mobile is passed as the flag of the first sync
            // event, while the second event always passes true.
            boolean mIsGprs = NetworkUtils.isMobileConnected(context);// 检查当前网络连接状态

            User user = ((AppContext) context.getApplicationContext()).getActiveUser();
            // No sync events are sent when there is no active user or getSn() is null, and both
            // events carry the user's sn.
            if(user != null && user.getSn() != null) {
                SyncEvents.sendSyncEvent(context, 1, user.getSn(), mIsGprs, false);
                SyncEvents.sendSyncEvent(context, 1002, user.getSn(), true, false);
            }
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {// 网络连接发生改变时

            UIBroadcastReceiver.sendBroadcast(context, UIBroadcastReceiver.BROADCAST_ACTION_UPLOAD_UNIT_CONFIG, null);
        }
    }
}
