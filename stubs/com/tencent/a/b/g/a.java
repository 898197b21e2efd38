package com.tencent.a.b.g;

/**
 * Stand-in for the WeChat SDK's API interface (the code names it com.tencent.a.b.g.a; the SDK is
 * not served by any registry here).
 */
public interface a {
    boolean registerApp(String appId);

    boolean sendReq(com.tencent.a.b.f.a request);
}
