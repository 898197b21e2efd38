/*
 * Dismiss handler for the merge-data dialog, run after either button closes it: a chosen merge
 * clears the flag and starts mergeTempData, otherwise syncUser starts a full sync.
 */
package com.mirelor.main.ui;

import android.content.DialogInterface;

import com.mirelor.user.db.bean.User;

class SyncDismissListener implements DialogInterface.OnDismissListener {
    final SyncProgressActivity activity;
    final User user;

    SyncDismissListener(SyncProgressActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (activity.mergeChosen) {
            activity.mergeChosen = false;
            activity.mergeTempData(user);
        } else {
            activity.syncUser(user);
        }
    }
}
