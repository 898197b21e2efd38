/*
 * Runs on the activity's handler after FriendRequestCallback.onSuccess. It logs, toasts the
 * message it was built with (the server's "m" text, or the success string when "s" is "-200"),
 * then finishes the activity.
 */
package com.mirelor.doctor.patients.main;

import android.util.Log;

import com.mirelor.common.utils.ToastUtils;

class FriendRequestSuccessRunnable implements Runnable {
    final FriendRequestCallback parent;
    final String message;

    FriendRequestSuccessRunnable(FriendRequestCallback parent, String message) {
        this.parent = parent;
        this.message = message;
    }

    @Override
    public void run() {
        Log.e(getClass().getSimpleName(), "------发送好友请求消息成功回调监听");
        ToastUtils.ToastMessage(parent.activity, message);
        parent.activity.finish();
    }
}
