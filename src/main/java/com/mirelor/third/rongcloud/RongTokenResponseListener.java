/*
 * Handles the server reply to a token request for one user. A reply whose s is -200 and whose d
 * holds a usable token stores the token in preferences, and connects that user when autoConnect is
 * set. A network error, or an empty or "null" token, requests a new token while the manager's
 * shared retryTimes is below 5.
 */
package com.mirelor.third.rongcloud;

import android.text.TextUtils;
import android.util.Log;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.ConnectCallback;
import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class RongTokenResponseListener implements JsonResponseListener<JSONObject> {
    final RongCloudManager helper;
    private final boolean autoConnect;
    private final String userId;
    private final ConnectCallback listener;

    RongTokenResponseListener(RongCloudManager helper, String userId, boolean autoConnect, ConnectCallback listener) {
        this.helper = helper;
        this.userId = userId;
        this.autoConnect = autoConnect;
        this.listener = listener;
    }

    @Override
    public void onError(String result) {
        Log.d("msgtrace", "融云 token onError: ");
        Logger.d("msgtrace", "getRongToken onErrorResponse:" + result);

        // Starting from 0, this allows five more requests; once retryTimes reaches 5, failures are
        // dropped and the listener is never told.
        if (helper.retryTimes < 5) {
            ++helper.retryTimes;
            helper.requestRongToken(autoConnect, userId, listener);
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Any other s value leaves the listener untold, and a body with no d throws JSONException,
        // which is only logged.
        if (-200 == response.optInt("s")) {
            try {
                JSONObject data = response.getJSONObject("d");
                String token = data.optString("token");
                Logger.d("msgtrace", "Get token Success");

                // token有可能返回null字符。确保失败尝试5次,
                if (TextUtils.isEmpty(token) || "null".equals(token)) {
                    if (helper.retryTimes < 5) {
                        ++helper.retryTimes;
                        helper.requestRongToken(autoConnect, userId, listener);
                    }
                } else {
                    helper.preferences.setRongToken(userId, "rong_token", token);
                    if (autoConnect) {
                        helper.connect(userId, listener);
                    }
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }

        }
    }
}
