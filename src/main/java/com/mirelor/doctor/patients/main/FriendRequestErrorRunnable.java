/*
 * Runs on the activity's handler after FriendRequestCallback reports a failed friend request. It
 * writes an error log line and shows the friend-request error toast, leaving the activity open.
 */
package com.mirelor.doctor.patients.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class FriendRequestErrorRunnable implements Runnable {
    final FriendRequestCallback parent;

    FriendRequestErrorRunnable(FriendRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Log.e(getClass().getSimpleName(), "------发送好友请求消息失败回调监听");
        ToastUtils.ToastMessage(parent.activity, R.string.message_friend_request_error);

    }
}
