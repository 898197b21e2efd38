/*
 * Asks the friend module to load the friend list when run, and does nothing once the fragment has
 * no activity to give it a context.
 */
package com.mirelor.message.main;

import com.mirelor.message.FriendModule;

/**
 * 刷新好友列表
 */
class RefreshRunnable implements Runnable {
    final MessageMainFragment fragment;

    RefreshRunnable(MessageMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.getActivity() != null) {
            FriendModule.getInstance(fragment.getActivity()).getFriendList();
        }
    }
}
