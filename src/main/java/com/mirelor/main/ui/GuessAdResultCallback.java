/*
 * Second stage of the guess-ad request: the success message is parsed as JSON and its "pic" value
 * is saved to AppSettings through the outer listener's activity.
 */
package com.mirelor.main.ui;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

class GuessAdResultCallback implements ResponseDispatcher.ResponseCallback {
    final GuessAdCallback parent;

    GuessAdResultCallback(GuessAdCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
    }

    @Override
    public void success(String message) {
        try {
            JSONObject obj = new JSONObject(message);
            // A missing "pic" is not treated as an error here; optString supplies its default, and
            // that is stored as well.
            String url = obj.optString("pic");
            AppSettings.getInstance(parent.activity).setGuessAd(url);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
