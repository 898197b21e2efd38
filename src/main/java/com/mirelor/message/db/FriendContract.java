/*
 * Holds the friends table's path name and the content URI that FriendDao passes to the
 * ContentResolver for all of its reads and writes.
 */
package com.mirelor.message.db;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 * 描述：消息模块，数据表契约类
 */
public final class FriendContract extends DatabaseUriInfo {

    public static final class FriendsTable {
        public static final String PATH = "friends_table";
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/friends_table");
    }
}
