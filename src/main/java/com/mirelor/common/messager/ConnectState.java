package com.mirelor.common.messager;

/**
 * 消息服务的连接状态
 */
public enum ConnectState {
    /** 未连接 */
    NONE,
    /** 重新连接中 */
    CHANGE,
    /** 连接中 */
    HAVE,
    /** 已收到结果 */
    RESULT
}
