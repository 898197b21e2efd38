/*
 * Receives the server reply to a user info request for one user id. Errors are only logged. A
 * success is passed to ResponseDispatcher with a UserInfoResponseListener, which reads the name
 * and refreshes the manager's user cache.
 */
package com.mirelor.third.rongcloud;

import org.json.JSONObject;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

class UserInfoRequestListener implements JsonResponseListener<JSONObject> {

    final RongCloudManager helper;
    final String userId;

    UserInfoRequestListener(RongCloudManager helper, String userId) {
        this.helper = helper;
        this.userId = userId;
    }

    @Override
    public void onError(String error) {
        Logger.i("msgtrace", error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new UserInfoResponseListener(this));
    }
}
