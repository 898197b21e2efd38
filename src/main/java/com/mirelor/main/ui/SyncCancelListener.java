/*
 * Cancel handler for the merge-data dialog: if merging was chosen, the flag is cleared and the
 * temp data merge starts; otherwise the user is synced directly.
 */
package com.mirelor.main.ui;

import android.content.DialogInterface;

import com.mirelor.user.db.bean.User;

class SyncCancelListener implements DialogInterface.OnCancelListener {
    final SyncProgressActivity activity;
    final User user;

    SyncCancelListener(SyncProgressActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (activity.mergeChosen) {
            activity.mergeChosen = false;
            activity.mergeTempData(user);
        } else {
            activity.syncUser(user);
        }
    }
}
