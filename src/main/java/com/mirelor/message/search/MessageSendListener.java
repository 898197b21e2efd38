package com.mirelor.message.search;

import com.mirelor.common.messager.MessageSendCallback;

/**
 * 消息回调处理
 */
class MessageSendListener implements MessageSendCallback {

    final FriendOperationHelper outer;

    MessageSendListener(FriendOperationHelper outer) {
        this.outer = outer;
    }

    @Override
    public void onSendMessageError() {

    }

    @Override
    public void onSendMessageSuccess() {

    }
}
