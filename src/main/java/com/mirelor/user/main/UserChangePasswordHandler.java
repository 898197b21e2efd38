/*
 * Closes the password-change progress dialog when message 1111 arrives and ignores other codes.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 消息处理器
 *
 */
class UserChangePasswordHandler extends Handler {
    private final UserChangePassword activity;

    UserChangePasswordHandler(UserChangePassword activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1111:
                // The dismiss is skipped while the activity is finishing, so a late reply after
                // the screen closes leaves the dialog alone.
                if (!activity.isFinishing())
                    activity.progressDialog.dismiss();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
