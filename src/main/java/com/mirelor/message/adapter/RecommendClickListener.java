package com.mirelor.message.adapter;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.db.bean.ModelFriend;

/**
 * Right-button handler for recommended rows. When offline it shows a toast and does not forward
 * the tap.
 */
class RecommendClickListener implements View.OnClickListener {
    final FriendListAdapter adapter;
    final ModelFriend item;
    final int position;

    RecommendClickListener(FriendListAdapter adapter, ModelFriend item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkConnected(this.adapter.context)) {
            ToastUtils.ToastMessage(this.adapter.context, R.string.network_not_connected_tips);
            return;
        }
        this.adapter.rightButtonClickListener.onRightButtonClick(this.item, this.position);
    }
}
