/*
 * Starts a data sync when network connectivity changes and the active user has modified data that
 * has not been uploaded. It exits early if there is no connection or no active user with a serial
 * number. It then asks the DataModule database for that user's modified records and fires one sync
 * event, passing whether the link is mobile.
 */
package com.mirelor.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

class ConnectivityReceiver extends BroadcastReceiver {
    final DataModule dataModule;

    ConnectivityReceiver(DataModule dataModule){
        this.dataModule = dataModule;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(DataModule.TAG, " DataMod CONNECTIVITY_ACTION");
        if (!NetworkUtils.isNetworkConnected(context)){
            return;
        }

        User user = ((AppContext)context.getApplicationContext()).getActiveUser();
        String uid = null != user ? user.getSn() : null;

        // An active user whose getSn() is null is handled the same as having no user, so nothing
        // is queried.
        if (uid == null) {
            return;
        }

        // 有未上传的修改数据时发起同步
        if (dataModule.dataDatabase.queryModifiedData(uid, 1).size() > 0) {
            // The mobile flag goes into the sync event, so the sync side knows the upload would
            // run over a mobile link.
            boolean isMobile = NetworkUtils.isMobileConnected(context);
            SyncEvents.sendSyncEvent(context, 1, uid, isMobile, false);
        }
    }
}
