/*
 * Reports the result of sending a message to one friend sn. With a listener, both outcomes call
 * the manager's removeMessage for that sn before the listener is told. With no listener, a failure
 * is posted to the manager's handler as what 1 with an ErrorInfo, and a success does nothing.
 */
package com.mirelor.third.rongcloud;

import android.os.Message;

import io.rong.imlib.RongIMClient;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.MessageSendCallback;

class RongSendMessageCallback extends RongIMClient.SendMessageCallback {
    final RongCloudManager helper;
    final String friendSn;
    final MessageSendCallback listener;

    RongSendMessageCallback(RongCloudManager helper, String friendSn, MessageSendCallback listener) {
        this.helper = helper;
        this.friendSn = friendSn;
        this.listener = listener;
    }

    @Override
    public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
        Logger.e("msgtrace", "发送消息失败 friendSn：" + this.friendSn + " ,errorCode: " + errorCode);

        if (listener != null) {
            helper.removeMessage(friendSn);
            listener.onSendMessageError();
        } else {
            // obtainMessage reuses a pooled Message already targeted at this handler.
            Message msg = helper.handler.obtainMessage();
            msg.obj = helper.new ErrorInfo(friendSn, errorCode);
            msg.what = 1;
            helper.handler.sendMessage(msg);
        }
    }

    @Override
    public void onSuccess(Integer messageId) {
        if (listener != null) {
            helper.removeMessage(friendSn);
            listener.onSendMessageSuccess();
        }
    }
}
