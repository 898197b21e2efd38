/*
 * Dismisses the health-state screen's loading dialog on message 1, but only if the dialog exists
 * and is showing, so repeated or late messages have no effect. Other codes only reach the base
 * Handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 *        关闭加载进度对话框
 *
 */
class SelectHealthStateHandler extends Handler {
    final UserSelectHealthState activity;


    SelectHealthStateHandler(UserSelectHealthState activity){
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();// 取消进度
                }

                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
