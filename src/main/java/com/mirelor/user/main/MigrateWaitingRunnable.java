/*
 * Pushes the waiting-for-migration string to parent.parent's listener as a progress message
 * through updateMessage, without ending the login flow.
 */
package com.mirelor.user.main;

import com.mirelor.R;

/**
 * 更新信息
 *
 */
class MigrateWaitingRunnable implements Runnable {
    final LoginHelper.MigrationStatusTask parent;

    MigrateWaitingRunnable(LoginHelper.MigrationStatusTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.listener
                .updateMessage(parent.parent.context
                        .getString(R.string.user_waiting_migrate));
    }
}
