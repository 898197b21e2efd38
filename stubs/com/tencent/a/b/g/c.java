package com.tencent.a.b.g;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the WeChat SDK's API factory (the code names it com.tencent.a.b.g.c; the SDK is
 * not served by any registry here). WeChat can't be had here, so a pay request is never sent:
 * sendReq answers false and no payment happens (the order stays unpaid).
 */
public class c {

    public static a createWXAPI(Context context, String appId) {
        return new a() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(com.tencent.a.b.f.a request) {
                Log.i("WXAPI", "pay request not sent (no WeChat): " + (request == null ? null : request.e));
                return false;
            }
        };
    }
}
