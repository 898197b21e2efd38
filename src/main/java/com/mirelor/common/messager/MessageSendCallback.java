/*
 * Reports only whether a sent message succeeded or failed, with no details.
 */
package com.mirelor.common.messager;

/**
 * 消息发送结果的回调
 */
public interface MessageSendCallback {

    void onSendMessageSuccess();

    void onSendMessageError();
}
