/*
 * A Runnable that passes the text in a StringBuilder, read when it runs, to ToastUtils.sendBug2
 * with the manager's application context.
 */
package com.mirelor.third.rongcloud;

import com.mirelor.common.utils.ToastUtils;

class SendBugTask implements Runnable {
    final RongCloudManager helper;
    final StringBuilder builder;

    SendBugTask(RongCloudManager helper, StringBuilder builder) {
        this.helper = helper;
        this.builder = builder;
    }

    @Override
    public void run() {
        ToastUtils.sendBug2(helper.appContext, builder.toString());
    }
}
