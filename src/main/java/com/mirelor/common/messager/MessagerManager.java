/*
 * Keeps the RongCloud client behind MessagerService: getClient delegates to
 * RongCloudMessageClient.getInstance with the caller's context.
 */
package com.mirelor.common.messager;

import android.content.Context;

import com.mirelor.third.rongcloud.RongCloudMessageClient;

/**
 * 消息服务的入口: the process-wide MessagerService (RongCloud).
 */
public class MessagerManager {

    public static MessagerService getClient(Context context) {
        return RongCloudMessageClient.getInstance(context);
    }
}
