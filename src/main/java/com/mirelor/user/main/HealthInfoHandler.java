/*
 * Handler for the health-info screen. Its only action is closing the loading dialog on message 1.
 * Other what codes go straight to the base handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class HealthInfoHandler extends Handler {
    private final UserHealthInfo info;

    HealthInfoHandler(UserHealthInfo info) {
        this.info = info;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // The null check allows the message to arrive before the dialog exists.
                if (info.loadingDialog != null && info.loadingDialog.isShowing()) {
                    info.loadingDialog.dismiss();
                }
            }
            break;
        }
        super.handleMessage(msg);
    }
}
