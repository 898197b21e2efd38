/*
 * Applies the server's verdict on a delete. An error code shows its message as a toast, while
 * success removes the comment from the owner's items, reports the remaining count, then refreshes
 * the list.
 */
package com.mirelor.askdoctor.main.adapter;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class DeleteCompleteCallback implements ResponseDispatcher.ResponseCallback {
    final DeleteCommentCallback callback;

    DeleteCompleteCallback(DeleteCommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        ToastUtils.ToastMessage(callback.owner.context,
                errorMessage);
    }

    @Override
    public void success(String data) {
        // remove matches by equals and drops only the first equal item.
        callback.owner.items.remove(callback.comment);
        if (callback.owner.delItemListener != null) {
            callback.owner.delItemListener.onDelSucess(callback.owner.items.size());
        }
        callback.owner.notifyDataSetChanged();
    }
}
