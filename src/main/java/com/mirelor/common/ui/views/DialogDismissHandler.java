/*
 * Message code 0 makes the host LoadingDialog's dialog cancelable if it is still showing; other
 * codes are ignored.
 */
package com.mirelor.common.ui.views;

import android.os.Handler;
import android.os.Message;

class DialogDismissHandler extends Handler{

    final LoadingDialog host;

    DialogDismissHandler(LoadingDialog host) {
        // The no-argument Handler binds to the creating thread's Looper.
        super();
        this.host = host;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                if (host.dialog != null && host.dialog.isShowing()) {
                    host.dialog.setCancelable(true);
                }
                break;
        }
    }
}
