/*
 * First stage of the guess-ad request: the raw JSON response is handed to ResponseDispatcher,
 * which reports the outcome to GuessAdResultCallback; network errors are ignored.
 */
package com.mirelor.main.ui;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

class GuessAdCallback implements JsonResponseListener<JSONObject> {
    final MainActivity activity;

    GuessAdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String e) {
    }

    @Override
    public void onSuccess(JSONObject json) {
        ResponseDispatcher.requestComplete(json, new GuessAdResultCallback(this));
    }
}
