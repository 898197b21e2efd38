/*
 * Listener for the username-change request of DoctorAccountResetUserNameActivity. Both outcomes
 * send message 1 to the activity's handler, which ResetUserNameHandler treats as a request to
 * dismiss the loading dialog; then a transport error is toasted, or the reply goes to
 * ResponseDispatcher with a ResetUserNameResultCallback.
 */
package com.mirelor.doctor.account.main;

import android.os.Message;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class ResetUserNameCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountResetUserNameActivity activity;

    ResetUserNameCallback(DoctorAccountResetUserNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        // Going through the handler instead of dismissing directly closes the dialog on the
        // handler's thread.
        Message hMessage = activity.handler.obtainMessage();
        hMessage.what = 1;
        activity.handler.sendMessage(hMessage);
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // 发出请求关闭进度消息
        Message hMessage = activity.handler.obtainMessage();
        hMessage.what = 1;
        activity.handler.sendMessage(hMessage);

        ResponseDispatcher.requestComplete(response, new ResetUserNameResultCallback(this));
    }
}
