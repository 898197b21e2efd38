/*
 * Hides the identity screen's loading dialog on message what 1, but only when the dialog exists
 * and is showing; every message then gets default handling.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class SelectIdentityHandler extends Handler {
    final ENUserSelectIdentity activity;

    SelectIdentityHandler(ENUserSelectIdentity selectIdentity){
        activity = selectIdentity;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 1 && activity.loadingDialog != null && activity.loadingDialog.isShowing()){
            activity.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
