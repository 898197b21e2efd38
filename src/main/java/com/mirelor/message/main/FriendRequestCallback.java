package com.mirelor.message.main;

import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

/**
 * 添加好友请求回调
 * <p/>
 */
class FriendRequestCallback implements JsonResponseListener<JSONObject> {
    final MessageFriendOperationActivity activity;

    FriendRequestCallback(MessageFriendOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        // Both outcomes are posted to handler, so the UI work runs on that handler's thread, not
        // the network callback's.
        activity.handler.post(new FriendRequestErrorTask(this));
    }

    @Override
    public void onSuccess(JSONObject result) {
        //回到主线程中处理业务
        activity.handler.post(new FriendRequestSuccessTask(this, result));
    }

}
