package com.mirelor.common.messager;

/**
 * 消息服务连接状态的监听: told each time the ConnectState changes.
 */
public interface CallConnectListener {

    void onNone();

    void onChange();

    void onCalling();

    void onResult();
}
