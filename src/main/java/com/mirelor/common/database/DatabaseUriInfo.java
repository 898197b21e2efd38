package com.mirelor.common.database;

import android.net.Uri;

/**
 * 数据库Uri信息
 *
 */
public class DatabaseUriInfo extends  DatabaseInfo{
    /** The content:// style URI for this authority. */
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
}
