package com.mirelor.oldVersion.legacydb;

import android.content.Context;

import java.io.File;

/**
 * Finds the database of the old app version, whose data is moved into the new tables on start.
 * Once moved, the file is renamed to OLD_DB_NAME + ".old".
 */
public class LegacyDataChecker {

    /** 老版本数据库文件名 */
    public static final String OLD_DB_NAME = "mirelor.db";

    public static File getOldDatabaseFile(Context context) {
        return context.getDatabasePath(OLD_DB_NAME);
    }

    /** Whether an old-version database is still waiting to be moved. */
    public static boolean isNeedMigrate(Context context) {
        return getOldDatabaseFile(context).exists();
    }
}
