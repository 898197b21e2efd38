/*
 * Dismisses the loading dialog of an ENChangeBoundEmail when a message with what 100 arrives;
 * every message is then passed to the base Handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * A handler dismissing the loading dialog on message 100
 */
class EmailDialogHandler extends Handler {
    final ENChangeBoundEmail activity;

    EmailDialogHandler(ENChangeBoundEmail activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100)
            activity.loadingDialog.dismiss();
        super.handleMessage(msg);
    }
}
