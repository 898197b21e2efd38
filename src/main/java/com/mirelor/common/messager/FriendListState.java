/*
 * Five friend list states; reordering them would change their ordinal values.
 */
package com.mirelor.common.messager;

/**
 * 好友列表的状态
 */
public enum FriendListState {
    NONE,
    CHANGE,
    HAVE,
    FAIL,
    SUCCESS
}
