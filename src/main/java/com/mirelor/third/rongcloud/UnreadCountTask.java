/*
 * A Runnable that asks the given RongIMClient for the total unread message count and sends the
 * answer to the manager's LoggingCallback. The query is made when the task runs, not when it is
 * built.
 */
package com.mirelor.third.rongcloud;

import io.rong.imlib.RongIMClient;

class UnreadCountTask implements Runnable {
    final RongCloudManager helper;
    final RongIMClient client;
    final RongCloudManager.LoggingCallback callback;

    UnreadCountTask(RongCloudManager helper, RongIMClient client, RongCloudManager.LoggingCallback callback) {
        this.helper = helper;
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void run() {
        client.getTotalUnreadCount(callback);
    }
}
