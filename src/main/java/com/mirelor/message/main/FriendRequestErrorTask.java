/*
 * Runs on the activity's handler after a failed friend request, logging the failure and showing an
 * error toast while the request screen stays open.
 */
package com.mirelor.message.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

/**
 * 发送好友请求失败时在主线程中执行的任务类.
 * <p/>
 */
class FriendRequestErrorTask implements Runnable {
    final FriendRequestCallback callback;

    FriendRequestErrorTask(FriendRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.e(getClass().getSimpleName(), "------发送好友请求消息失败回调监听");
        ToastUtils.ToastMessage(callback.activity, R.string.message_friend_request_error);
    }
}
