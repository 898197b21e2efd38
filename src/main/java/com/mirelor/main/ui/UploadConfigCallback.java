/*
 * First stage of the config upload: a successful response is logged at info level and handed to
 * ResponseDispatcher with UploadConfigResultCallback; network errors are ignored.
 */
package com.mirelor.main.ui;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

class UploadConfigCallback implements JsonResponseListener<JSONObject> {
    final MainActivity activity;

    UploadConfigCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String e) {
    }

    @Override
    public void onSuccess(JSONObject json) {

        Log.i("nan",json.toString()+"uploadConfig");
        //上传成功之后
        ResponseDispatcher.requestComplete(json,
                new UploadConfigResultCallback(this));
    }
}
