package com.mirelor.doctor.patients.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

/**
 * Result of a friend request. Both outcomes are posted to handler, so the toast and finish
 * run on its thread.
 */
class FriendRequestCallback implements JsonResponseListener<JSONObject> {
    final DoctorOperationActivity activity;

    FriendRequestCallback(DoctorOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {

        activity.handler.post(new FriendRequestErrorRunnable(this));
    }

    @Override
    public void onSuccess(JSONObject data) {
        String m = data.optString("m");
        String s = data.optString("s");
        // Status "-200" replaces the server message with the local success text. Any other status
        // shows "m" as received.
        if ("-200".equals(s)) {
            m = activity.getResources().getString(R.string.message_friend_request_success);
        }
        final String message = m;
        activity.handler.post(new FriendRequestSuccessRunnable(this, message));
    }
}
