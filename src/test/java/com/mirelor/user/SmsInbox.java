package com.mirelor.user;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The phone's SMS inbox (content://sms, and content://sms/inbox for the received ones), for the
 * tests and the start, with the columns the app reads: _id, address, person, body, date, read,
 * type (1: received). An SMS arrives unread and notifies the observers of content://sms/, as on a
 * phone.
 */
public class SmsInbox extends ContentProvider {
    private SQLiteDatabase db;

    /**
     * Registers the inbox under the authority "sms"; a text the server stand-in sends to a number
     * (the one the person typed) arrives in it a second later.
     */
    public static void register() {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        Handler phone = new Handler(Looper.getMainLooper());
        // Only while this phone (this test's application) is the one running.
        android.app.Application app = RuntimeEnvironment.getApplication();
        StubServer.start().onText((number, text) -> phone.postDelayed(() -> {
            if (RuntimeEnvironment.getApplication() == app) {
                arrive("Mirelor", text);
            }
        }, 1000));
    }

    /** An SMS from the sender arrives. */
    public static void arrive(String from, String body) {
        ContentValues sms = new ContentValues();
        sms.put("address", from);
        sms.put("body", body);
        sms.put("date", System.currentTimeMillis());
        sms.put("read", 0);
        sms.put("type", 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, person INTEGER, body TEXT,"
                + " date INTEGER, read INTEGER DEFAULT 0, type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("inbox".equals(uri.getLastPathSegment())) {
            selection = selection == null ? "type = 1" : "(" + selection + ") AND type = 1";
        }
        return db.query("sms", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri sms = ContentUris.withAppendedId(Uri.parse("content://sms"), db.insert("sms", null, values));
        getContext().getContentResolver().notifyChange(sms, null);
        return sms;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("sms", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
