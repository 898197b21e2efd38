/*
 * Network listener for the guess-config request. A successful response goes through
 * ResponseDispatcher.requestComplete to a GuessConfigCallback, which holds a reference back to
 * this object.
 */
package com.mirelor.data.facade;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 * Hands the guess-config response to GuessConfigCallback, which caches it; errors are ignored.
 */
class GuessCallback implements JsonResponseListener<JSONObject> {
    final GuessClickListener clickListener;

    GuessCallback(GuessClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new GuessConfigCallback(this));
    }

    /**
     * Nothing changes here when the request fails, so whatever config was cached before stays in
     * place.
     */
    @Override
    public void onError(String errorMsg) {
    }
}
