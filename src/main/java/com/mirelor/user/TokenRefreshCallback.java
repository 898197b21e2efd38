/*
 * Handles the reply to a token refresh request for one user record. On error it switches the user
 * database to a temporary user and broadcasts event 1005 to the UI. On a non-empty reply it stores
 * the "refresh" value as the user's refresh token, marks the user active and not temporary, and
 * saves the record through the owner's userDb.
 */
package com.mirelor.user;

import android.text.TextUtils;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class TokenRefreshCallback implements ResponseDispatcher.ResponseCallback {
    final UserModule owner;
    final User user;

    TokenRefreshCallback(UserModule userModule, User user) {
        owner = userModule;
        this.user = user;
    }

    @Override
    public void error(int code, String errString){
        owner.userDb.switchToTempUser();
        UIBroadcastReceiver.sendBroadcast(owner.getContext(), 1005, null);
    }

    @Override
    public void success(String result) {
        // An empty body or the literal text "null" leaves the user record unchanged.
        if(!TextUtils.isEmpty(result) && !"null".equals(result)){
            try {
                JSONObject data= new JSONObject(result);
                String api_token = data.optString("refresh");
                user.setRefreshToken(api_token);
                user.setTemp(false);
                user.setActived(true);
                owner.userDb.updateUser(user);
            } catch (JSONException e) {
                // A reply that is not valid JSON is only logged, and nothing is saved.
                Logger.printThrowable(e);
            }
        }
    }


}
