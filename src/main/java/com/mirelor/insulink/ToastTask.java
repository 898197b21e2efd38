/*
 * Holds a bridge and a message so the message can be shown as a toast with the bridge's context
 * when the task runs.
 */
package com.mirelor.insulink;

import com.mirelor.common.utils.ToastUtils;

/**
 * 显示提示信息
 */
class ToastTask implements Runnable {
    final InsulinkActivity.JsBridge owner;
    final String message;

    ToastTask(InsulinkActivity.JsBridge j, String msg) {
        owner = j;
        message = msg;
    }
    @Override
    public void run() {
        ToastUtils.ToastMessage(owner.context, message);
    }
}
