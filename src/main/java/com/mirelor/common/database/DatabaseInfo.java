package com.mirelor.common.database;

/**
 * 数据库信息
 *
 */
public class DatabaseInfo {
    /** The authority of the content provider. */
    public static final String AUTHORITY = "com.mirelor.oversea.two";

}
