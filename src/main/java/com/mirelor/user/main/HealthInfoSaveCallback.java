/*
 * First stage of saving the health info. It cancels the screen's pending requests whether the call
 * fails or succeeds. Network errors are shown as a toast, and a reply is passed to
 * ResponseDispatcher with HealthInfoRegisterCallback as the receiver.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class HealthInfoSaveCallback implements JsonResponseListener<JSONObject> {
    final UserHealthInfo activity;

    HealthInfoSaveCallback(UserHealthInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.cancelRequests();//请求失败
        ToastUtils.ToastMessage(activity.context, msg);
    }

    @Override
    public void onSuccess(JSONObject rootObject) {
        activity.cancelRequests();
        ResponseDispatcher.requestComplete(rootObject, new HealthInfoRegisterCallback(this));
    }
}
