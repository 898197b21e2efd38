/*
 * Listener for the mobile-binding request of DoctorAccountResetPhoneNumberActivity: each outcome
 * first calls postSmsCodeReceived, then toasts the transport error or hands the reply to
 * ResponseDispatcher with a ResetPhoneBindResultCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class ResetPhoneBindCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountResetPhoneNumberActivity activity;

    ResetPhoneBindCallback(DoctorAccountResetPhoneNumberActivity activity) {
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
        ResponseDispatcher.requestComplete(response, new ResetPhoneBindResultCallback(this));
    }
}
