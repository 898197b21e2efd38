package com.mirelor.askdoctor.main;

import android.content.Intent;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

/**
 * A {@link com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback}'s implementation,
 * it will receive the response from {@link com.mirelor.common.net.request.JsonResponseListener#onSuccess(Object)
 * JsonResponseListener.onSuccess}.
 * and deal with the data.
 */
class QuestionUploadResultCallback implements ResponseDispatcher.ResponseCallback {
    private final QuestionUploadCallback parent;

    /**
     * The constructor, to make the parent class's instance synchronous
     *
     * @param parent the parent's instance
     */
    QuestionUploadResultCallback(QuestionUploadCallback parent) {
        this.parent = parent;

    }

    @Override
    public void error(int code, String error) {

        // On a server error only a toast is shown. The draft stays and the activity stays open.
        ToastUtils.ToastMessage(parent.activity.getBaseContext(), error);

    }

    @Override
    public void success(String result) {

        // broadcast that a question was asked
        Intent intent = new Intent("com.mirelor.after.question");
        intent.putExtra("isChange", true);
        intent.putExtra("refresh_action_from", 1);
        // Receivers of this action get isChange true and refresh_action_from 1. The draft is then
        // emptied under cacheId and the activity finishes.
        parent.activity.sendBroadcast(intent);

        //提问成功，清空草稿
        parent.activity.cacheFile.writeCacheString("", parent.activity.cacheId);
        //提问成功，退出
        parent.activity.finish();

    }
}
