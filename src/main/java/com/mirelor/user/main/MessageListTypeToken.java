/*
 * Subclassing TypeToken fixes ArrayList<MessageBean> as the generic supertype, so Gson can read
 * the full list type at runtime.
 */
package com.mirelor.user.main;

import com.mirelor.user.db.bean.MessageBean;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 消息列表类型令牌
 *
 */
class MessageListTypeToken extends TypeToken<ArrayList<MessageBean>> {
    final UserMessageCenterActivity activity;

    MessageListTypeToken(UserMessageCenterActivity activity) {
        this.activity = activity;
    }
}
