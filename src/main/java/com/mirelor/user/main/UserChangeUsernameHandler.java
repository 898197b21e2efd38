/*
 * Closes the username-change progress dialog on message 1, which UsernameChangeCallback sends
 * after both error and success.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 处理关闭对话框的Handler
 *
 * 由成员变量activity表明所属类
 */
class UserChangeUsernameHandler extends Handler {
    private final UserChangeUsername activity;

    UserChangeUsernameHandler(UserChangeUsername activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // A finishing activity is left alone, so a reply arriving while the screen closes does
            // not touch its dialog.
            if (!activity.isFinishing()) {
                activity.progressDialog.dismiss();
            }
        }
        super.handleMessage(msg);
    }
}
