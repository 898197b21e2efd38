/*
 * First stage of handling the expert-detail request: both outcomes dismiss the activity's progress
 * indicator, an error is shown as a toast, and a successful JSON response is handed to
 * ResponseDispatcher with an ExpertDetailResultCallback that reaches the activity through this
 * object.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 请求返回结果
 */
final class ExpertDetailCallback implements JsonResponseListener<JSONObject> {
    final ExpertDoctorDetailActivity activity;

    ExpertDetailCallback(ExpertDoctorDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.dismissProgress();
        ToastUtils.ToastMessage(activity, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.d(ExpertDoctorDetailActivity.TAG, "suc:" + response);
        activity.dismissProgress();
        ResponseDispatcher.requestComplete(response, new ExpertDetailResultCallback(this));
    }
}
