/*
 * Network listener for the temp-data migration request sent by SyncProgressActivity.mergeTempData;
 * it holds both users so the result stage can move local data from one to the other.
 */
package com.mirelor.main.ui;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

class MigrateTempDataCallback implements JsonResponseListener<JSONObject> {
    final SyncProgressActivity activity;
    final User tempUser;
    final User user;

    MigrateTempDataCallback(SyncProgressActivity activity, User tempUser, User user) {
        this.activity = activity;
        this.tempUser = tempUser;
        this.user = user;
    }

    @Override
    public void onError(String error) {
        // The sync of the signed-in user starts whether the request fails or succeeds; on success
        // it starts right after the result has been dispatched.
        ToastUtils.ToastMessage(activity, error);
        activity.syncUser(user);
    }

    @Override
    public void onSuccess(JSONObject json) {
        ResponseDispatcher.requestComplete(json, new MigrateResultCallback(this));
        activity.syncUser(user);
    }
}
