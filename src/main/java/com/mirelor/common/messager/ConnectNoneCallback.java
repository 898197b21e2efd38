package com.mirelor.common.messager;

/**
 * 未连接且无token时的回调 (MessagerService.connectNoneAndTokenNone).
 */
public interface ConnectNoneCallback {

    /** No token yet: a connection was started. */
    void getTokenNone();

    /** The token is being fetched from the server. */
    void getTokening();

    /** The retries ran out: the token is fetched again. */
    void reGetToken();
}
