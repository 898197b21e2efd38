/*
 * Listener for the request that sends the SMS code for a phone change: both outcomes call
 * postSmsCodeReceived first, then toast the transport error or pass the reply to
 * ResponseDispatcher with a ResetPhoneSendResultCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class ResetPhoneSendCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountResetPhoneNumberActivity activity;

    ResetPhoneSendCallback(DoctorAccountResetPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.postSmsCodeReceived();
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.postSmsCodeReceived();
        ResponseDispatcher.requestComplete(response, new ResetPhoneSendResultCallback(this));
    }
}
