/*
 * First stage of the health-state screen's registration request. On failure it clears the progress
 * through sendUpdateMessage and toasts the message. On success it sets the screen's submitting
 * flag and hands the JSON to ResponseDispatcher, which reports back to HealthStateUserCallback.
 */
package com.mirelor.user.main;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 *         注册成功
 *
 */
class HealthStateRequestCallback implements JsonResponseListener<JSONObject> {
    final UserSelectHealthState activity;

    HealthStateRequestCallback(UserSelectHealthState activity){
        this.activity = activity;
    }
    // 用户注册接口回调接口
    public void onError(String msg) {
        activity.sendUpdateMessage();
        ToastUtils.ToastMessage(activity.appContext, msg);// 输出响应异常
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
      activity.submitting = true;
        // 用户注册接口回调
        ResponseDispatcher.requestComplete(jsonObject,new HealthStateUserCallback(this));

    }
}
