/*
 * Callback for the expert-team list request: both outcomes clear the activity's loading flag, end
 * the pull-to-refresh indicator and hide the progress view so a new pull can start; an error is
 * then toasted, and a success goes to ResponseDispatcher with an ExpertTeamResultCallback.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

final class ExpertTeamCallback implements JsonResponseListener<JSONObject> {
    final ExpertTeamActivity activity;

    ExpertTeamCallback(ExpertTeamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.loading = false;
        activity.teamListView.onRefreshComplete();
        activity.dismissProgress();
        ToastUtils.ToastMessage(activity, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.loading = false;
        activity.teamListView.onRefreshComplete();
        activity.dismissProgress();
        Log.d(ExpertTeamActivity.TAG, "suc:" + response);
        ResponseDispatcher.requestComplete(response, new ExpertTeamResultCallback(this));
    }
}
