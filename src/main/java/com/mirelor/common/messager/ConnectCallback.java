/*
 * Single-method callback, run when connecting to the message server succeeds.
 */
package com.mirelor.common.messager;

/**
 * 连接消息服务器成功的回调
 */
public interface ConnectCallback {

    void onSuccess();
}
