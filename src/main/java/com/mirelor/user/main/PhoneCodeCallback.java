/*
 * Runs the first stage of handling the phone-code check from RegisterHelper.checkPhoneCode. Both
 * outcomes send handler message 1 first. A successful reply then goes to ResponseDispatcher with a
 * PhoneCodeResultCallback, which reads this object's context and bundle. A network error shows
 * nothing beyond that message.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

final class PhoneCodeCallback implements JsonResponseListener<JSONObject> {
    final Handler handler;
    final Context context;
    final Bundle bundle;

    PhoneCodeCallback(Handler handler, Context context, Bundle bundle) {
        this.handler = handler;
        this.context = context;
        this.bundle = bundle;
    }

    @Override
    public void onError(String errorMsg) {
        handler.obtainMessage(1).sendToTarget();
    }

    @Override
    public void onSuccess(JSONObject data) {
        handler.obtainMessage(1).sendToTarget();
        ResponseDispatcher.requestComplete(data,
                new PhoneCodeResultCallback(this));
    }
}
