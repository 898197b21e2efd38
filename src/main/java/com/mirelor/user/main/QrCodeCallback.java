/*
 * First stage of the QR-code request on UserDimensionCode. Errors are shown as toasts, and a reply
 * is passed to ResponseDispatcher with QrCodeResultCallback as the receiver.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class QrCodeCallback implements JsonResponseListener<JSONObject> {
    final UserDimensionCode activity;

    QrCodeCallback(UserDimensionCode activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        ToastUtils.ToastMessage(activity, msg);
    }

    @Override
    public void onSuccess(JSONObject obj) {
        ResponseDispatcher.requestComplete(obj, new QrCodeResultCallback(this));
    }
}
