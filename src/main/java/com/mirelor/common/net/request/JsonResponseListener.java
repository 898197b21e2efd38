package com.mirelor.common.net.request;

/**
 * 网络请求结果回调: onSuccess gets the server's whole answer ({"s","d","m"}), onError a message
 * when no answer came (no network, timeout, server error).
 */
public interface JsonResponseListener<T> {
    void onSuccess(T response);

    void onError(String error);
}
