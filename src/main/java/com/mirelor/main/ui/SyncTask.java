/*
 * Runnable that sends work event 6 through SyncEvents, keyed by the active user's getSn value,
 * with a null final argument.
 */
package com.mirelor.main.ui;

import com.mirelor.sync.SyncEvents;

class SyncTask implements Runnable {
    final MainActivity activity;

    SyncTask(MainActivity a) {
        activity = a;
    }

    @Override
    public void run() {
    	SyncEvents.sendWorkEvent(activity, 6, activity.appContext.getActiveUser().getSn(), null);
    }
}
