package com.mirelor.message.adapter;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.db.bean.ModelFriend;
import com.umeng.analytics.MobclickAgent;

/**
 * Handler for the already-added button in search results. It takes the same steps as
 * AddFriendClickListener, with the same analytics event id.
 */
class SearchAddClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final ModelFriend item;
    final int position;

    SearchAddClickListener(FriendListAdapter adapter, ModelFriend item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Recorded before the connectivity check, so offline taps are counted as well.
        MobclickAgent.onEvent(this.adapter.context,EventIds.ADDFRIENDSUCCESS);
        if (!NetworkUtils.isNetworkConnected(this.adapter.context)) {
            ToastUtils.ToastMessage(this.adapter.context, R.string.network_not_connected_tips);
            return;
        }
        if (this.adapter.rightButtonClickListener != null) {
            this.adapter.rightButtonClickListener.onRightButtonClick(this.item, this.position);
        }
    }
}
