/*
 * Opens the chat partner's profile screen 4004 when the profile entry in the conversation screen
 * is clicked, passing targetId as "uid" and the title as "name". Clicks are ignored for the
 * "DMTalk" target, and with no network connection a toast is shown instead of navigating.
 */
package com.mirelor.message.main;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.message.module.MessageActivityRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看聊天对象资料的点击监听器
 */
class ChatStartListener implements View.OnClickListener {
    final MessageConversationActivity activity;

    ChatStartListener(MessageConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        //聊天对象为"DMTalk"时不处理
        if(activity.targetId.equals("DMTalk")){
            return;
        }
        //网络检测
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.network_not_connected_tips));
            return;
        }
        Bundle data = new Bundle();
        data.putString("uid", activity.targetId);
        data.putString("name",activity.conversationTitle);
        if("mirelor".equals("doctor")){

            data.putString("did", activity.targetId);
            data.putString("name",activity.conversationTitle);
            MobclickAgent.onEvent(activity.appContext, UiIdentifiers.CHATDATA);
            PatientActivityRegistry.getInstance(activity).showActivity(16004, data);
        }else {
            // Uses the same screen id and extras as the avatar tap in ChatHeadPhotoClickHandler.
            MessageActivityRouter.getInstance(activity).showActivity(4004, data);
        }
    }
}
