package com.mirelor.message.adapter;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.db.bean.ModelFriend;
import com.umeng.analytics.MobclickAgent;

/**
 * Handler for stranger rows. It forwards the stored friend record when one exists, otherwise the
 * list item.
 */
class AddFriendClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final ModelFriend friend;
    final int position;

    AddFriendClickListener(FriendListAdapter adapter, ModelFriend friend, int position) {
        this.adapter = adapter;
        this.friend = friend;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The analytics event is recorded on every tap, before the connectivity check, so offline
        // taps are counted too.
        MobclickAgent.onEvent(this.adapter.context,EventIds.ADDFRIENDSUCCESS);
        if (!NetworkUtils.isNetworkConnected(this.adapter.context)) {
            ToastUtils.ToastMessage(this.adapter.context, R.string.network_not_connected_tips);
            return;
        }
        if (this.adapter.rightButtonClickListener != null) {
            this.adapter.rightButtonClickListener.onRightButtonClick(this.friend, this.position);
        }
    }
}
