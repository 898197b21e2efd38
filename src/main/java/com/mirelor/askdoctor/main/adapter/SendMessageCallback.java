/*
 * Receives the result of the add-friend send started by CallDoctorClickListener. On success it
 * asks that listener's adapter to show the friend-request success tip.
 */
package com.mirelor.askdoctor.main.adapter;

import com.mirelor.R;
import com.mirelor.common.messager.MessageSendCallback;

/**
 * 发送加好友消息的结果处理
 */
class SendMessageCallback implements MessageSendCallback {

    final CallDoctorClickListener listener;

    SendMessageCallback(CallDoctorClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSendMessageSuccess() {

        listener.adapter.showTipDialog(R.string.message_friend_request_success);

    }

    @Override
    public void onSendMessageError() {

    }
}
