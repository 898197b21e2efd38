/*
 * First stage of the health-state screen's extra-info upload. A failed request clears the progress
 * and toasts the message. A response is passed to ResponseDispatcher, whose result goes to
 * HealthStateUploadResultCallback.
 */
package com.mirelor.user.main;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 *        上传用户信息
 *
 */
class HealthStateUploadCallback implements JsonResponseListener<JSONObject> {
    final UserSelectHealthState activity;

    HealthStateUploadCallback(UserSelectHealthState activity){
        this.activity = activity;
    }
    // 用户扩展信息接口回调接口
    public void onError(String msg) {
       activity.sendUpdateMessage();
        ToastUtils.ToastMessage(activity.activity, msg);// 输出响应异常
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        ResponseDispatcher.requestComplete(jsonObject,new HealthStateUploadResultCallback(this));
    }
}
