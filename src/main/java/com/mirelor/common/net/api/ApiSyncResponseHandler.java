package com.mirelor.common.net.api;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.client.HttpResponseException;

/**
 * 同步请求结果处理: handles the answer on the calling thread and leaves the status and the body
 * (or, on a failure, what onRequestFailed makes of it) in the ApiResponseHandler.
 */
class ApiSyncResponseHandler extends AsyncHttpResponseHandler {
    private final ApiClient.ApiResponseHandler client;

    ApiSyncResponseHandler(ApiClient.ApiResponseHandler client) {
        this.client = client;
    }

    @Override
    protected void sendMessage(Message msg) {
        // Synchronous: handled at once, not posted to a Looper.
        handleMessage(msg);
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        client.responseCode = statusCode;
        client.responseBody = content;
    }

    @Override
    public void onFailure(Throwable error, String content) {
        client.responseCode = error instanceof HttpResponseException
                ? ((HttpResponseException) error).getStatusCode() : 0;
        client.responseBody = client.onRequestFailed(error, content);
    }
}
