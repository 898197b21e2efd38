/*
 * Handler for UserAccountManager that dismisses its loading dialog on message what 100; every
 * other code gets only default handling.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class UserAccountHandler extends Handler {
    final UserAccountManager manager;

    UserAccountHandler(UserAccountManager userAccountManager){
        manager = userAccountManager;
    }
    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 100){
            manager.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
