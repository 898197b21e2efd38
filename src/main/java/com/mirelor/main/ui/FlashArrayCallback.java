/*
 * Network listener for the flash screen's startup request: on success it passes the array stored
 * under key "d" to handleStartupData; network errors are ignored.
 */
package com.mirelor.main.ui;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FlashArrayCallback implements JsonResponseListener<JSONObject> {
    final FlashActivity activity;

    FlashArrayCallback(FlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(JSONObject json) {
        try {
            // optJSONArray returns null when "d" is missing or not an array, so handleStartupData
            // can receive null.
            JSONArray ja = json.optJSONArray("d");
            activity.handleStartupData(ja);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
