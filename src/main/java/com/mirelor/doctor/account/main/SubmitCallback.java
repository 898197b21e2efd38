/*
 * Receives the network reply to the authentication submit. A transport error reports a failed
 * upload and toasts the error text. A reply is passed to ResponseDispatcher with a
 * SaveInfoCallback, which stores the data and reports the outcome.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 提交申请
 */
class SubmitCallback implements JsonResponseListener<JSONObject> {

    final DoctorAccountAuthenticationActivity activity;

    SubmitCallback(DoctorAccountAuthenticationActivity activity) {


        this.activity = activity;
    }

    @Override
    public void onError(String errorString) {
        activity.notifyUploadResult(
                false);
        ToastUtils.ToastMessage(activity.appContext, errorString);
    }

    @Override
    public void onSuccess(JSONObject object) {
        ResponseDispatcher.requestComplete(object, new SaveInfoCallback(this));
    }

}
