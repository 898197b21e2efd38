/*
 * Turns a dispatched user info reply into a RongIMClient UserInfo for the requesting user id,
 * using the reply's name and an avatar uri built by UserApiUrls. The result replaces the manager's
 * cached entry; error codes are ignored.
 */
package com.mirelor.third.rongcloud;

import android.net.Uri;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.user.main.UserApiUrls;

import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoResponseListener implements ResponseDispatcher.ResponseCallback {

    final UserInfoRequestListener request;

    UserInfoResponseListener(UserInfoRequestListener request) {
        this.request = request;
    }

    @Override
    public void error(int code, String msg) {

    }

    @Override
    public void success(String json) {
        try {
            JSONObject response = new JSONObject(json);
            // If the name is missing, optString gives an empty string instead of throwing.
            String name = response.optString("name");
            request.helper.refreshUserInfoCache(new UserInfo(request.userId, name, Uri.parse(UserApiUrls.getBaseHeadUrl(request.userId))));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
