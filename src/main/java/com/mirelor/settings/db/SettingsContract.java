/*
 * Names the notice table's content URI and its path segment, which is the URI's last path segment.
 */
package com.mirelor.settings.db;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

public final class SettingsContract extends DatabaseUriInfo {
    public static final class NoticeTable {
        public static final Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/notice_table");
        public static final String PATH = "notice_table";
    }
}
