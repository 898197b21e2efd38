/*
 * Handles the server's reply to a question delete, reaching the adapter and the item through the
 * QuestionDeleteCallback it wraps. On error it toasts the server's message.
 */
package com.mirelor.askdoctor.main.adapter;

import com.mirelor.common.utils.ToastUtils;

/**
 * 删除问题请求的结果处理
 */
class DeleteQuestionCallback implements com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback {

    final QuestionDeleteCallback callback;

    DeleteQuestionCallback(QuestionDeleteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        ToastUtils.ToastMessage(callback.adapter.context, errorMessage);
    }

    @Override
    public void success(String response) {
        // Removes the item by equality, refreshes the list, then broadcasts a refresh so that
        // other screens reload as well.
        callback.adapter.items.remove(callback.item);

        callback.adapter.notifyDataSetChanged();

        callback.adapter.sendRefreshBroadcast();
    }

}
