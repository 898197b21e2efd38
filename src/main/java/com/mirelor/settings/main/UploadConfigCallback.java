/*
 * First stage of handling the unit-upload response. A network error becomes a toast, while a JSON
 * reply is logged and passed to ResponseDispatcher, which reports its verdict to
 * UploadConfigResultCallback. The requested unit type is kept here so that second stage can apply
 * it.
 */
package com.mirelor.settings.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 服务端数据返回
 *
 */
class UploadConfigCallback implements JsonResponseListener<JSONObject> {
    final SettingsMainActivity activity;
    final Integer type;

    UploadConfigCallback(SettingsMainActivity activity, Integer type) {
        this.activity = activity;
        this.type     = type;
    }

    @Override
    public void onError(String errorMessage) {
        ToastUtils.ToastMessage(activity, errorMessage);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Log.i("nan", jsonObject.toString() + "uploadConfig");
        // The dispatcher decides from the JSON body whether the request succeeded, so a reply that
        // arrives can still end in the error branch of the next callback.
        ResponseDispatcher.requestComplete(jsonObject,
                new UploadConfigResultCallback(UploadConfigCallback.this));
    }
}
