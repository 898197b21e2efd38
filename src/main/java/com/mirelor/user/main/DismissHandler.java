/*
 * Closes the registration screen's loading dialog whenever any message arrives, whatever its what
 * code, and does nothing else when that dialog is null.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 加载消息处理
 *
 */
class DismissHandler extends Handler {
    final UserRegisterActivity activity;

    DismissHandler(UserRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
