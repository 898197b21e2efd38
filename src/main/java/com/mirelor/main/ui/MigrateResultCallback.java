/*
 * Result stage of the temporary-user data migration. On success the local data of the temporary
 * user is moved to the signed-in user's serial and a finished toast is shown; on error the server
 * message is shown unless it is empty or the text "null".
 */
package com.mirelor.main.ui;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.migration.UserDataMigrator;

class MigrateResultCallback implements ResponseDispatcher.ResponseCallback {
    final MigrateTempDataCallback parent;

    MigrateResultCallback(MigrateTempDataCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        if (!StringUtils.isEmpty(errorMessage) && !"null".equals(errorMessage)) {
            ToastUtils.ToastMessage(parent.activity.getBaseContext(), errorMessage);
        }
    }

    @Override
    public void success(String message) {
        UserDataMigrator.moveUserData(parent.activity.getBaseContext(), parent.tempUser.getSn(), parent.user.getSn());
        ToastUtils.ToastMessage(parent.activity.getBaseContext(), parent.activity.getString(R.string.upgrade_data_finish));
    }
}
