/*
 * First-stage listener for posting a comment or answer. Both outcomes close the loading dialog
 * with message 1; errors are toasted, and a success goes to ResponseDispatcher with a
 * PostCommentResultCallback.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class PostCommentCallback implements JsonResponseListener<JSONObject> {
    final QuestionDetailActivity activity;

    PostCommentCallback(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity, error);
        activity.uiHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(JSONObject jObject) {
        Log.d(QuestionDetailActivity.TAG, "suc:" + jObject);
        activity.uiHandler.sendEmptyMessage(1);
        ResponseDispatcher.requestComplete(jObject, new PostCommentResultCallback(this));
    }
}
