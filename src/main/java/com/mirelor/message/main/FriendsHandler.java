/*
 * Applies friend-list updates posted to the friends fragment's handler. A what of 0 only ends the
 * pull-to-refresh, and any other code is mapped to a MessageAction. An applied request reloads the
 * friends and rebinds them to the adapter. A repeated request deletes that friend from the local
 * database and from the adapter's list. Both then refresh the view and show a toast.
 */
package com.mirelor.message.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;

class FriendsHandler extends Handler {
    final MessageFriendsFragment fragment;

    FriendsHandler(MessageFriendsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Refresh completion is skipped while the fragment is not shown.
            if (fragment.isShow()) {
                fragment.listView.onRefreshComplete();
            }
            return;
        }
        final MessageAction action = MessageAction.getActionById(msg.what);
        // Only the ACTION_REPEAT branch uses this object.
        ModelFriend modelFriend = (ModelFriend) msg.obj;
        switch (action) {
            case ACTION_APPLY:
                // 添加好友请求
                fragment.loadFriends();
                fragment.adapter.setList(fragment.friends);
                fragment.updateListView();
                ToastUtils.ToastMessage(fragment.getActivity(), R.string.message_friend_add_friend_success);
                break;
            case ACTION_REPEAT:
                // 重复请求
                fragment.friendDb.deleteFriend(modelFriend);
                fragment.loadFriends();
                fragment.adapter.getList().remove(modelFriend);
                fragment.updateListView();
                ToastUtils.ToastMessage(fragment.getActivity(), R.string.message_friend_refuse);
                break;
            default:
                break;
        }
    }
}
