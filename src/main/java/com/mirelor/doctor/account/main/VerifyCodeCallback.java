/*
 * Listener for the code-verification request of DoctorAccountRegisterActivity: a transport error
 * is toasted and then sendCountdownMessage is called, while a reply first calls
 * sendCountdownMessage and then goes to ResponseDispatcher with a VerifyCodeResultCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class VerifyCodeCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountRegisterActivity activity;

    VerifyCodeCallback(DoctorAccountRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity, error);
        activity.sendCountdownMessage();

    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.sendCountdownMessage();
        ResponseDispatcher.requestComplete(response, new VerifyCodeResultCallback(this));
    }
}
