/*
 * Conversation types for sent messages; PRIVATE is the only value defined.
 */
package com.mirelor.common.messager;

/**
 * 发送消息的会话类型
 */
public enum MessageType {
    PRIVATE
}
