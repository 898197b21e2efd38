/*
 * Handles messages on the manager's handler. For what 1, an ErrorInfo posted by
 * RongSendMessageCallback after a failed send with no listener, its sn and error code are read;
 * other values are ignored.
 */
package com.mirelor.third.rongcloud;

import android.os.Handler;
import android.os.Message;

class RongHandler extends Handler {
    final RongCloudManager helper;

    RongHandler(RongCloudManager arg) {
        this.helper = arg;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                RongCloudManager.ErrorInfo errorInfo = (RongCloudManager.ErrorInfo) msg.obj;
                errorInfo.getDid();
                errorInfo.getErrorCode();
                break;
            default:
                break;
        }
    }
}
