/*
 * Runs on the RankingUser handler after a friend request succeeds, showing the server's m text as
 * a toast and then finishing the page.
 */
package com.mirelor.rankinglist.main;

import android.util.Log;

import com.mirelor.common.utils.ToastUtils;

/**
 * 请求成功回调方法
 */
class FriendRequestSuccessTask implements Runnable {
    final FriendRequestCallback callback;
    final String message;

    FriendRequestSuccessTask(FriendRequestCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Log.e(this.getClass().getSimpleName(), "------发送好友请求消息成功回调监听");
        ToastUtils.ToastMessage(callback.user, message);
        callback.user.finish();
    }
}
