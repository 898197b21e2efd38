/*
 * ContentProvider over one SQLite file shared by every module. Since onCreate does nothing, the
 * module list, the UriMatcher and the helper are built on the first query, insert, delete, update
 * or batch call. A URI resolves to a match code, and the first module whose getDBTableName accepts
 * that code supplies the table. Writes notify observers of the URI, and query cursors listen for
 * those notifications.
 */
package com.mirelor.common.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.mirelor.app.AppContext;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;

import java.util.ArrayList;

/**
 * The app's database (mirelor2.db) under DatabaseInfo.AUTHORITY: each module's tables, created and
 * upgraded by the module's own hooks at its own version (kept in the module_version table), and
 * found by the paths of its getUriMatchers.
 */
public class AppDatabaseProvider extends ContentProvider {

    /**
     * The helper's own schema version stays 1; each module's version is tracked separately.
     */
    private static final String DB_NAME = "mirelor2.db";

    /**
     * Null until the first db() call, which also sets matcher and mods; table() relies on db()
     * having run first.
     */
    private DatabaseHelper helper;
    private UriMatcher matcher;
    private ArrayList<AppModule> mods;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Opened on first use: the modules come from AppContext, which is built after the provider. */
    private synchronized SQLiteDatabase db() {
        // The synchronized method and this null check make the setup run once, even when calls
        // arrive on several binder threads.
        if (helper == null) {
            mods = ((AppContext) getContext().getApplicationContext()).getMods();
            matcher = new UriMatcher(UriMatcher.NO_MATCH);
            for (AppModule mod : mods) {
                for (ModuleUriMatcher m : mod.getUriMatchers()) {
                    matcher.addURI(DatabaseInfo.AUTHORITY, m.getPath(), m.getCode());
                    // Each path is registered bare and with a numeric id segment under the same
                    // code, e.g. path p matches both p and p/5.
                    matcher.addURI(DatabaseInfo.AUTHORITY, m.getPath() + "/#", m.getCode());
                }
            }
            helper = new DatabaseHelper(getContext());
        }
        // The first call opens the file, which runs onCreate if needed and then onOpen, so module
        // tables exist before any statement.
        return helper.getWritableDatabase();
    }

    private String table(Uri uri) {
        int code = matcher.match(uri);
        if (code != UriMatcher.NO_MATCH) {
            // Modules are asked in list order; if two claim one code, the earlier one's table
            // wins.
            for (AppModule mod : mods) {
                String name = mod.getDBTableName(code);
                if (name != null) {
                    return name;
                }
            }
        }
        // Reached for a URI matching no path, or for a code that no module names.
        throw new IllegalArgumentException("Unknown uri: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = db();
        Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        // Lets observers of this cursor reload when insert, delete or update notify the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = db();
        // A table that no loaded module holds (the doctor flavour has no friends table) takes no
        // row: null, as the DAOs check.
        if (matcher.match(uri) == UriMatcher.NO_MATCH) {
            return null;
        }
        long id = db.insert(table(uri), null, values);
        // SQLite returns -1 when the insert fails; then no URI is returned and no notification is
        // sent.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The new row id is appended, e.g. id 7 on p gives p/7.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        int count = db.delete(table(uri), selection, selectionArgs);
        // Observers are notified even when no row matched and count is 0; update does the same.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = db();
        int count = db.update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** The whole batch in one transaction. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = db();
        // super.applyBatch runs each operation through this provider's own insert, update and
        // delete on the same database, so they all join this transaction. An exception skips
        // setTransactionSuccessful, and endTransaction then rolls everything back.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    private class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Only the version registry is made here; module tables come from onOpen, which runs
            // right after.
            db.execSQL("CREATE TABLE IF NOT EXISTS module_version (name TEXT PRIMARY KEY, version INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        /** Creates the tables of a module seen for the first time, upgrades those of an older one. */
        @Override
        public void onOpen(SQLiteDatabase db) {
            for (AppModule mod : mods) {
                int version = mod.getDatabaseVersion();
                Cursor c = db.rawQuery("SELECT version FROM module_version WHERE name = ?",
                        new String[]{mod.getName()});
                // A module missing from the registry reads as 0 and gets onDatabaseCreate; any
                // other differing version goes to onDatabaseUpgrade, e.g. stored 2 with module
                // version 3 calls onDatabaseUpgrade(db, 2, 3).
                int old = c.moveToFirst() ? c.getInt(0) : 0;
                c.close();
                // A module whose own version is 0 matches the default and is skipped, so its
                // create hook is not run.
                if (old == version) {
                    continue;
                }
                boolean done = old == 0 ? mod.onDatabaseCreate(db) : mod.onDatabaseUpgrade(db, old, version);
                // Only a successful hook records the version, so a failed one runs again on the
                // next open.
                if (done) {
                    ContentValues values = new ContentValues();
                    values.put("name", mod.getName());
                    values.put("version", version);
                    // Replace on the name key keeps one row per module.
                    db.insertWithOnConflict("module_version", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        }
    }
}
