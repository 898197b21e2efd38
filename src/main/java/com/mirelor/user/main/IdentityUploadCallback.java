/*
 * First stage of the identity screen's info upload. Both outcomes post the dismiss message first.
 * A failure then toasts its text, while a response is passed through ResponseDispatcher to
 * IdentityUploadResultCallback.
 */
package com.mirelor.user.main;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 *         上传用户信息回调接口
 *
 */
class IdentityUploadCallback implements JsonResponseListener<JSONObject> {
    final UserSelectIdentity activity;

    IdentityUploadCallback(UserSelectIdentity activity){
        this.activity = activity;
    }


    @Override
    public void onError(String msg) {
        activity.sendDismissMessage();
        ToastUtils.ToastMessage(activity.activity, msg);// 输出响应异常
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        activity.sendDismissMessage();
        ResponseDispatcher.requestComplete(jsonObject,new IdentityUploadResultCallback(this));


    }
}
