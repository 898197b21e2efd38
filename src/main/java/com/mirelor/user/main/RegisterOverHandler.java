/*
 * Closes the finishing screen's loading dialog only for messages whose what code is 1; message 2,
 * for example, leaves it open.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 加载消息处理
 *
 */
class RegisterOverHandler extends Handler {
    final UserRegisterOverActivity activity;

    RegisterOverHandler(UserRegisterOverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
