/*
 * Receives the network reply to a verification-code request for DoctorAccountRegisterActivity: a
 * transport error resets the countdown and shows the error, while any reply goes to
 * ResponseDispatcher with a CheckCodeResultCallback that reaches the activity through this object.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class CheckCodeCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountRegisterActivity activity;

    CheckCodeCallback(DoctorAccountRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        // Zeroing the countdown ends it on the next CountdownTask tick: 0 becomes -1, which is at
        // or below 0, so the count resets to 60 and the button is enabled again.
        activity.countdown = 0;
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new CheckCodeResultCallback(this));
    }
}
