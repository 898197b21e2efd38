/*
 * Deferred task that sends a sync event for the activity's active user, skipping it when there is
 * no user or no user serial.
 */
package com.mirelor.settings.main;

import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

class SyncEventTask implements Runnable {
    final SettingsTestInfrom activity;

    SyncEventTask(SettingsTestInfrom activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        User u = activity.appContext.getActiveUser();
        if(u!=null&&u.getSn()!=null){
            String uid = u.getSn();
            SyncEvents.sendSyncEvent(activity.getBaseContext(), 1002, uid, true,false);
        }
    }
}
