/*
 * Handles a tap on a user's avatar in the conversation screen by opening profile screen 4004 for
 * the current chat partner. The conversation's targetId goes in as "uid" and its title as "name".
 * Guards run first and end the handling without navigating for customer-service chats, the
 * "DMTalk" target, no active user, or a tap on the user's own avatar.
 */
package com.mirelor.message.main;

import android.os.Bundle;

import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.message.module.MessageActivityRouter;
import com.mirelor.third.rongcloud.RongCloudMessageClient;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * 聊天界面,图像点击事件
 * <p/>
 */
class ChatHeadPhotoClickHandler implements RongCloudMessageClient.UserHeadPhotoListener {
    final MessageConversationActivity activity;

    ChatHeadPhotoClickHandler(MessageConversationActivity activity) {
        this.activity = activity;
    }

    /**
     * Every path returns true, whether or not it navigates.
     */
    @Override
    public boolean onUserHeadPhotoClick(Conversation.ConversationType conversationType, UserInfo info) {
        Bundle data = new Bundle();
        if(conversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)){
            //客服聊天直接返回
            return true;
        }

        if (activity.targetId.equals("DMTalk")){
            //聊天对象为"DMTalk"时直接返回
            return true;
        }

        // The active-user check has to come before the next line, which calls getSn() on that
        // user.
        if(activity.appContext.getActiveUser()==null)return true;
        //判断当前点击对象是否为本人
        if(info!=null&&activity.appContext.getActiveUser().getSn().equals(info.getUserId())) return true;

        // The profile opened is the conversation's target, not the tapped UserInfo, so a null info
        // skips the self check and still navigates.
        data.putString("uid", activity.targetId);
        data.putString("name", activity.conversationTitle);
        if("mirelor".equals("doctor")){
            data.putString("uid", activity.targetId);
            data.putString("name", activity.conversationTitle);
            data.putString(DMessageAction.ACTION_FROM.getActionName(),DMessageAction.ACTION_FROM.getActionName());
        }

        MessageActivityRouter.getInstance(activity).showActivity(4004, data);
        return true;
    }
}
