/*
 * First stage of the signature update request. A failure toasts the message and posts the dismiss
 * message. A response goes through ResponseDispatcher to SignatureUpdateResultCallback.
 */
package com.mirelor.user.main;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 *       签名修改回调接口
 *
 */
class SignatureUpdateCallback implements JsonResponseListener<JSONObject> {
    final UserSignature activity;

    SignatureUpdateCallback(UserSignature activity){
        this.activity = activity;
    }
    @Override
    public void onError(String msg) {
        ToastUtils.ToastMessage(activity.context, msg);// 输出响应异常
        activity.sendDismissMessage();
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        ResponseDispatcher.requestComplete(jsonObject,new SignatureUpdateResultCallback(this));
    }
}
