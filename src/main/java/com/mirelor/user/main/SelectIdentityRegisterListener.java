/*
 * Receives the identity screen's registration request. An error calls sendStartMessage and shows
 * the raw error text; a JSON reply goes to ResponseDispatcher along with a
 * SelectIdentityRegisterCallback.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class SelectIdentityRegisterListener implements JsonResponseListener<JSONObject> {
    final ENUserSelectIdentity activity;

    SelectIdentityRegisterListener(ENUserSelectIdentity identity){
        activity = identity;
    }
    @Override
    public void onError(String error) {
        activity.sendStartMessage();
        ToastUtils.ToastMessage(activity.getApplicationContext(),  error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new SelectIdentityRegisterCallback(this));
    }
}
