/*
 * Receives the server reply to a share record request and only logs which of the two outcomes
 * happened, under the client's log tag.
 */
package com.mirelor.third.share;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

class ShareRecordCallback implements JsonResponseListener<JSONObject> {
    final ShareClient shareClient;
    ShareRecordCallback(ShareClient shareClient) {
        this.shareClient = shareClient;
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i("MirelorShareClient", "onSuccess");
    }

    @Override
    public void onError(String errorInfo) {
        Log.i("MirelorShareClient", "onError");
    }
}
