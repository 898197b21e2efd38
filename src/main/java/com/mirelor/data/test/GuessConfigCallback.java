/*
 * Receives the guess-configuration network response and hands it to the shared response
 * dispatcher, which calls a GuessConfigResponseListener; network errors are ignored.
 */
package com.mirelor.data.test;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

class GuessConfigCallback implements JsonResponseListener<JSONObject> {
    final TestActivity activity;

    GuessConfigCallback(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // The dispatcher gets a listener wrapping this callback, which gives the listener its
        // route back to the activity's context.
        ResponseDispatcher.requestComplete(response, new GuessConfigResponseListener(this));
    }

    @Override
    public void onError(String errorMsg) {
    }
}
