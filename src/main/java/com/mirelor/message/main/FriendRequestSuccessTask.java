/*
 * Runs on the activity's handler after a successful friend request, showing the server's message
 * and then closing the request screen.
 */
package com.mirelor.message.main;

import android.util.Log;

import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 在Post成功时在主线程中执行的任务类.
 * <p/>
 */
class FriendRequestSuccessTask implements Runnable {
    final FriendRequestCallback callback;
    final JSONObject response;

    FriendRequestSuccessTask(FriendRequestCallback callback, JSONObject response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        Log.e(getClass().getSimpleName(), "------发送好友请求消息成功回调监听");
        // optString returns a default instead of throwing when the response has no "m" field.
        ToastUtils.ToastMessage(callback.activity, response.optString("m"));
        callback.activity.finish();

    }
}
