/*
 * Handler for the registration screen that closes its loading dialog, when one is set, for any
 * message before default handling.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 负责处理用于注册消息
 */
class RegisterHandler extends Handler {
    final ENUserRegisterActivity activity;
    RegisterHandler(ENUserRegisterActivity registerActivity){
        activity = registerActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(activity.loadingDialog != null){
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
