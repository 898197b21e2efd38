/*
 * Handler for the password-recovery screen that dismisses its loading dialog, when one is set, on
 * every message whatever its what code, then applies default handling.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 负责处理找回密码消息
 */
class FindPassHandler extends Handler {
    final ENUserFindPassActivity activity;

    FindPassHandler(ENUserFindPassActivity findPassActivity) {
        activity = findPassActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(activity.loadingDialog != null){
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
