/*
 * Receives the outcome of a friend request and posts the matching success or error task onto the
 * RankingUser handler, so their toast and finish run there.
 */
package com.mirelor.rankinglist.main;

import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

/**
 * 发送好友请求的回调监听
 */
class FriendRequestCallback implements JsonResponseListener<JSONObject> {
    final RankingUser user;

    FriendRequestCallback(RankingUser user) {
        this.user = user;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // optString yields an empty string when m is absent.
        String message = response.optString("m");
        user.handler.post(new FriendRequestSuccessTask(this, message));
    }

    @Override
    public void onError(String error) {
        user.handler.post(new FriendRequestErrorTask(this));
    }
}
