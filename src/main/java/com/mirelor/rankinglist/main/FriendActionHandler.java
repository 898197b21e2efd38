/*
 * Turns result messages about friend operations into UI effects on RankingUser. Codes 0, -1 and 10
 * are fixed cases, and any other what is mapped to a MessageAction by id. Refuse and delete remove
 * the conversation, broadcast the friend and close both this page and MessageConversationActivity.
 * Apply shows a toast and finishes this page.
 */
package com.mirelor.rankinglist.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageConversationActivity;

/**
 * 好友操作结果的处理
 */
class FriendActionHandler extends Handler {
    final RankingUser user;

    FriendActionHandler(RankingUser user) {
        super();
        this.user = user;
    }

    @Override
    public void handleMessage(Message msg) {

        // Code 0 only refreshes the arrow state, and for -1 msg.obj must be the error String to
        // show.
        if (msg.what == 0) {
            user.updateArrowVisibility();
        } else if (msg.what == -1) {
            // 失败，显示消息，并结束
            ToastUtils.ToastMessage(user, (String) msg.obj);
            // 结束当前页面
            AppManager.getAppManager().finishActivity(user);
            AppManager.getAppManager().finishActivity(MessageConversationActivity.class);
        } else if (msg.what == 10) {
            //当前好友已删除
            ToastUtils.ToastMessage(user, R.string.message_friend_delete_friend_success);
            // 结束当前页面
            AppManager.getAppManager().finishActivity(user);
            AppManager.getAppManager().finishActivity(MessageConversationActivity.class);
        } else {
            // For other codes msg.what must be a MessageAction id; actions other than refuse,
            // delete and apply fall through with no effect.
            MessageAction action = MessageAction.getActionById(msg.what);
            if (action == MessageAction.ACTION_REFUSE || action == MessageAction.ACTION_DELETE) {
                // For these actions msg.obj must carry the affected ModelFriend.
                ModelFriend friend = (ModelFriend) msg.obj;
                // 删除会话
                MessagerManager.getClient(user).removeConversation(friend.getDid());

                //Toast提醒
                ToastUtils.ToastMessage(user, (action == MessageAction.ACTION_DELETE) ? R.string.message_friend_delete_friend_success : R.string.message_friend_refuse);
                Bundle bundle = new Bundle();
                // The friend is sent as a Parcelable under friend_key with broadcast code 9.
                bundle.putParcelable("friend_key", friend);
                // 发送广播
                UIBroadcastReceiver.sendBroadcast(user, 9, bundle);

                // 结束当前页面
                AppManager.getAppManager().finishActivity(user);
                AppManager.getAppManager().finishActivity(MessageConversationActivity.class);
            } else if (action == MessageAction.ACTION_APPLY) {

                // The apply branch expects user.loadingDialog to be set, since it is dismissed
                // without a null check.
                ToastUtils.ToastMessage(user.appContext, R.string.message_friend_add_friend_success);
                // 结束当前页面
                user.loadingDialog.dismiss();
                user.finish();
            }
        }
    }
}
