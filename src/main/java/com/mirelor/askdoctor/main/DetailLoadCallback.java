/*
 * Both outcomes clear detailLoading, close the loading dialog through message 1 and end
 * pull-to-refresh. Errors are toasted, and a success payload goes to ResponseDispatcher with a
 * DetailLoadResultCallback.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

/**
 * 医生问题详情及回复内容载入回调
 *
 */
class DetailLoadCallback implements JsonResponseListener<JSONObject> {
    final QuestionDetailActivity activity;
    /**
     * Forwarded through DetailLoadResultCallback to doctorAnswerAdapter.addItems.
     */
    final boolean refresh;

    DetailLoadCallback(QuestionDetailActivity context, boolean p) {
        activity = context;
        refresh = p;
    }

    @Override
    public void onError(String error) {
        activity.detailLoading = false;
        activity.uiHandler.sendEmptyMessage(1);
        activity.listView.onRefreshComplete();
        ToastUtils.ToastMessage(activity, error);
    }

    @Override
    public void onSuccess(JSONObject jObject) {
        activity.listView.onRefreshComplete();
        activity.detailLoading = false;
        Log.d(QuestionDetailActivity.TAG, jObject.toString());
        activity.uiHandler.sendEmptyMessage(1);//关闭加载中Dialog
        ResponseDispatcher.requestComplete(jObject, new DetailLoadResultCallback(this));
    }
}
