/*
 * First stage of the experience request. A successful JSON reply is handed to ResponseDispatcher,
 * which reports back through ExperienceParseCallback. Network errors are dropped without any
 * feedback.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

class ExperienceFetchCallback implements JsonResponseListener<JSONObject> {
    final UserExperience activity;

    ExperienceFetchCallback(UserExperience activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onSuccess(JSONObject rootObject) {
        ResponseDispatcher.requestComplete(rootObject, new ExperienceParseCallback(this));
    }
}
