/*
 * Forwards a friend notice row's switch change to the adapter's listener, adding the friend and
 * row position that were captured when the listener was made.
 */
package com.mirelor.settings.adapter;

import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.message.db.bean.ModelFriend;

/**
 * Hands a row's switch change, with the row's ModelFriend and position, to the adapter's listener.
 */
class FriendNoticeStateChangedListener implements SlideSwitch.OnChangedListener {

    final FriendNoticeAdapter adapter;
    /**
     * Fixed at creation, so the listener must be rebuilt when the row shows another friend.
     */
    final ModelFriend item;
    final int position;

    FriendNoticeStateChangedListener(FriendNoticeAdapter adapter, ModelFriend item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onChanged(SlideSwitch switchView, boolean isChecked, boolean isNeedSync) {
        // A null listener on the adapter means the change is silently dropped.
        if (adapter.stateChangeListener != null) {
            // isNeedSync is passed through unchanged so the receiver can tell a user change from a
            // sync-driven one.
            adapter.stateChangeListener.onItemStateChanged(switchView, item, position, isChecked, isNeedSync);
        }
    }
}
