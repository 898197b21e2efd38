package com.mirelor.message.module;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.message.main.MessageFriendDataActivity;
import com.mirelor.message.main.MessageFriendOperationActivity;
import com.mirelor.message.main.MessageSearchActivity;
import com.mirelor.message.main.SearchActivity;
import com.mirelor.rankinglist.main.RankingUser;

/**
 * Registers the message module's activities under numeric route codes. Callers must use exactly
 * these keys.
 */
public class MessageActivityRouter extends ActivityRouter {

    /**
     * Private so instances come only from getInstance. The route map is filled once per instance.
     */
    private MessageActivityRouter(Context context) {
        super(context);
        activityMap.put(4001, MessageSearchActivity.class);
        activityMap.put(4002, MessageFriendOperationActivity.class);
        activityMap.put(4004, RankingUser.class);
        activityMap.put(4005, SearchActivity.class);
        activityMap.put(4006, MessageFriendDataActivity.class);
    }


    private static MessageActivityRouter singleton;

    public static MessageActivityRouter getInstance(Context context) {
        if (singleton == null) {
            synchronized (MessageActivityRouter.class) {
                if (singleton == null) {
                    // Holds the application context, so the singleton does not keep the first
                    // caller's activity alive.
                    singleton = new MessageActivityRouter(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }
}
