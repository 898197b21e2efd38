/*
 * First stage of the identity screen's registration request. A failure posts the dismiss message
 * and toasts the text. A response goes through ResponseDispatcher to
 * IdentityRegisterResultCallback.
 */
package com.mirelor.user.main;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 *        注册回调
 *
 */
class IdentityRegisterCallback implements JsonResponseListener<JSONObject> {
    final UserSelectIdentity activity;


    IdentityRegisterCallback(UserSelectIdentity activity){
        this.activity = activity;
    }

    //用户注册接口回调接口
    public void onError(String msg) {
        // 取消、等待进度条
        activity.sendDismissMessage();// 发送取消消息
        ToastUtils.ToastMessage(activity.getApplicationContext(), msg);// 输出响应异常
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        ResponseDispatcher.requestComplete(jsonObject,new IdentityRegisterResultCallback(this));
    }


}
