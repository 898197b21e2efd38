/*
 * Closes the identity screen's progress dialog when message 1 arrives, checking first that the
 * dialog exists and is showing. Other message codes only reach the base Handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 身份选择，关闭进度对话框
 *
 */
class IdentityDismissHandler extends Handler {
    final UserSelectIdentity activity;

    IdentityDismissHandler(UserSelectIdentity activity){
        this.activity = activity;
    }
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();// 取消进度
                }
                break;
        }
        super.handleMessage(msg);
    }
}
