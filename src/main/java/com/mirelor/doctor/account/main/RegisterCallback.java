/*
 * Listener for the register request of DoctorAccountRegisterActivity: both outcomes first call
 * sendCountdownMessage, then either toast the transport error or pass the reply to
 * ResponseDispatcher with a RegisterResultCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class RegisterCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountRegisterActivity activity;

    RegisterCallback(DoctorAccountRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        // Called before the toast on this path, matching onSuccess, so the activity reacts the
        // same way whether or not the request failed.
        activity.sendCountdownMessage();
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.sendCountdownMessage();
        ResponseDispatcher.requestComplete(response, new RegisterResultCallback(this));
    }
}
