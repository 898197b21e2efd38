/*
 * Runs on the RankingUser handler after a failed friend request, logging it and showing the
 * request-error toast while leaving the page open.
 */
package com.mirelor.rankinglist.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

/**
 * 请求回调失败方法
 */
class FriendRequestErrorTask implements Runnable {
    final FriendRequestCallback callback;

    FriendRequestErrorTask(FriendRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Log.e(this.getClass().getSimpleName(), "------发送好友请求消息失败回调监听");
        ToastUtils.ToastMessage(callback.user, R.string.message_friend_request_error);
    }
}
