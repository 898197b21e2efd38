package com.mirelor.common.messager;

/**
 * 好友列表状态的监听: told each time the FriendListState changes.
 */
public interface FriendListListener {

    void onNone();

    void onChange();

    void onCalling();
}
