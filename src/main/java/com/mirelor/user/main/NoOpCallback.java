/*
 * Response listener whose success and error handlers do nothing, so a request made with it has no
 * visible effect on the message center.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

/**
 * 空处理
 *
 */
class NoOpCallback implements JsonResponseListener<JSONObject> {
    final UserMessageCenterActivity activity;

    NoOpCallback(UserMessageCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
    }

    @Override
    public void onSuccess(JSONObject data) {
    }
}
