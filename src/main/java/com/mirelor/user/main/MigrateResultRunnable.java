/*
 * Delivers the final outcome of a migration-status check to parent.parent's listener. On success
 * it marks the given user active in the user database, skipping that step when the database
 * instance is null, and then reports success. On failure it reports the waiting-for-migration
 * string as the error.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

/**
 * 通知用户登录结果
 *
 */
class MigrateResultRunnable implements Runnable {
    final LoginHelper.MigrationStatusTask parent;
    final boolean success;
    final User user;

    MigrateResultRunnable(LoginHelper.MigrationStatusTask parent, boolean success, User user) {
        this.parent = parent;
        this.success = success;
        this.user = user;
    }

    @Override
    public void run() {
        if (success) {
            UserDbManager db = UserDbManager.getInstance(parent.parent.context);
            if (db != null) {
                db.switchActivedUser(user.getSn(), true);
            }
            parent.parent.listener.onSuccess();
        } else {
            parent.parent.listener
                    .onError(parent.parent.context
                            .getString(R.string.user_waiting_migrate));
        }
    }
}
