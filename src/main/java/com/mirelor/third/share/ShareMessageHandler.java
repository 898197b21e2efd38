/*
 * Shows each posted message's obj as a toast on the client's current context; senders put a
 * localized result string in obj.
 */
package com.mirelor.third.share;

import android.os.Handler;
import android.os.Message;

import com.mirelor.common.utils.ToastUtils;

class ShareMessageHandler extends Handler{
    final ShareClient shareClient;
    ShareMessageHandler(ShareClient shareClient) {
        super();
        this.shareClient = shareClient;
    }

    @Override
    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        String message = (String) msg.obj;
        ToastUtils.ToastMessage(shareClient.context, message);
    }
}
