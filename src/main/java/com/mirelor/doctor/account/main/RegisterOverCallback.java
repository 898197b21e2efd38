/*
 * Listener for the final registration request of DoctorAccountRegisterOverActivity: each outcome
 * first calls postDismissDialog, then toasts the transport error or hands the reply to
 * ResponseDispatcher with a RegisterOverResultCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class RegisterOverCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountRegisterOverActivity activity;

    RegisterOverCallback(DoctorAccountRegisterOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.postDismissDialog();
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.postDismissDialog();
        ResponseDispatcher.requestComplete(response, new RegisterOverResultCallback(this));
    }
}
