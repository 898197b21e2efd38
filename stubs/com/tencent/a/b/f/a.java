package com.tencent.a.b.f;

/**
 * Stand-in for the WeChat SDK's pay request (the code names it com.tencent.a.b.f.a; the SDK is
 * not served by any registry here): c app id, d partner id, e prepay id, f nonce, g time stamp,
 * h package, i sign.
 */
public class a {
    public String c;
    public String d;
    public String e;
    public String f;
    public String g;
    public String h;
    public String i;
}
