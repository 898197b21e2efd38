/*
 * Runs the first stage of handling the registration check from RegisterHelper.checkRegisterBody,
 * keeping the page type and the number or email for the result stage. Either outcome sends handler
 * message 1. A network error then shows a dialog, while a reply goes to ResponseDispatcher with a
 * RegisterCheckResultCallback.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Handler;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.TipsDialog;

import org.json.JSONObject;

/**
 * 注册手机检查回应
 *
 */
final class RegisterCheckCallback implements JsonResponseListener<JSONObject> {
    final Handler handler;
    /**
     * Page type such as typeRegister; RegisterCheckResultCallback acts only on that value.
     */
    final String value;
    final String phoneNumber;
    final Context context;

    RegisterCheckCallback(Handler handler, String value, String phoneNumber, Context context) {
        this.handler = handler;
        this.value = value;
        this.phoneNumber = phoneNumber;
        this.context = context;
    }

    @Override
    public void onError(String error) {
        handler.obtainMessage(1).sendToTarget();
        TipsDialog.showDialogTips(context, error);
    }

    @Override
    public void onSuccess(JSONObject data) {
            handler.obtainMessage(1).sendToTarget();
            ResponseDispatcher.requestComplete(data,
                    new RegisterCheckResultCallback(this));

    }
}
