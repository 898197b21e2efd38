/*
 * Receives the transport-level result of a comment delete, and either outcome dismisses the
 * owner's loading dialog. Errors become a toast, and successful responses go to
 * ResponseDispatcher, whose DeleteCompleteCallback updates the list.
 */
package com.mirelor.askdoctor.main.adapter;

import com.mirelor.askdoctor.main.bean.UserCommentItem;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class DeleteCommentCallback implements JsonResponseListener<JSONObject> {
    final CommentListAdapter      owner;
    final UserCommentItem comment;

    DeleteCommentCallback(CommentListAdapter owner, UserCommentItem comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public void onError(String errorString) {
        // loadingDialog is created by deleteComment before the request, so it is non-null here.
        owner.loadingDialog.dismiss();
        ToastUtils
                .ToastMessage(owner.context, errorString);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Logger.d("MoreCommentListAdapter", "suc:" + jsonObject);
        owner.loadingDialog.dismiss();
        ResponseDispatcher.requestComplete(jsonObject,
                new DeleteCompleteCallback(this));
    }
}
