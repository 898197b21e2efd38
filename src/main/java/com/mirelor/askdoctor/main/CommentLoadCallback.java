/*
 * First-stage listener for a comment or doctor-answer page request. It ends pull-to-refresh and
 * clears the loading flag of the active tab. On success it passes the JSON to ResponseDispatcher
 * with a CommentLoadResultCallback, which reads refresh.
 */
package com.mirelor.askdoctor.main;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class CommentLoadCallback implements JsonResponseListener<JSONObject> {
    final QuestionDetailActivity activity;
    /**
     * Forwarded to the adapter's addItems.
     */
    final boolean refresh;

    CommentLoadCallback(QuestionDetailActivity context, boolean p) {
        activity = context;
        refresh = p;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity, error);
        activity.listView.onRefreshComplete();
        // Tab "1" is the comment list and only resets commentsLoaded; the other tab resets
        // detailLoading and sends message 1 to close the loading dialog.
        if (activity.currentType.equals("1")) {
            activity.commentsLoaded = false;
        } else {
            activity.detailLoading = false;
            activity.uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onSuccess(JSONObject jObject) {
        activity.listView.onRefreshComplete();
        if (activity.currentType.equals("1")) {
            activity.commentsLoaded = false;
        } else {
            activity.detailLoading = false;
            activity.uiHandler.sendEmptyMessage(1);
        }
        ResponseDispatcher.requestComplete(jObject, new CommentLoadResultCallback(this));
    }
}
