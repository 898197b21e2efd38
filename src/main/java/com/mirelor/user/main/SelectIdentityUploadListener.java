/*
 * Receives the identity screen's profile upload request. Both outcomes first call
 * sendStartMessage; then an error shows its text, while a JSON reply goes to ResponseDispatcher
 * with a SelectIdentityUploadCallback.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class SelectIdentityUploadListener implements JsonResponseListener<JSONObject> {

    final ENUserSelectIdentity activity;

    SelectIdentityUploadListener(ENUserSelectIdentity selectIdentity) {
        activity = selectIdentity;

    }
    @Override
    public void onError(String error) {
        activity.sendStartMessage();
        ToastUtils.ToastMessage(activity.activity,error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.sendStartMessage();
        ResponseDispatcher.requestComplete(response, new SelectIdentityUploadCallback(this));
    }
}
