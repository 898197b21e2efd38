/*
 * Hands out one shared PlatformLoginHandler as the app's LoginService, built lazily on the first
 * request.
 */
package com.mirelor.common.login;

import android.content.Context;

import com.mirelor.third.login.PlatformLoginHandler;

/**
 * 获得一个客户端
 */
public class LoginClientFactory {

    private static PlatformLoginHandler client;

    /**
     * 获得一个client
     * @param context 上下文
     * @return 返回一个client
     */
    public static LoginService getClient(Context context) {
        if (client == null) {
            // Later calls skip this, so the context they pass goes unused.
            client = new PlatformLoginHandler(context);
        }
        return client;
    }
}
