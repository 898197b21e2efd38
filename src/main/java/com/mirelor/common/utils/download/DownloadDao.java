/*
 * Keeps the progress of unfinished multi-thread downloads in a SQLite table, one row per segment
 * with its byte range and bytes done. FileDownloader saves the rows when it first splits a file,
 * updates complete_size after each buffer, reads them back to resume, and deletes them when every
 * segment has finished. The query, insert, update and delete methods are synchronized on this
 * instance, so worker threads reach the database one at a time.
 */
package com.mirelor.common.utils.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载进度记录：未下完的文件每个线程一条，下完后删除，所以文件存在且没有记录即为已下完
 */
public class DownloadDao extends SQLiteOpenHelper {

    private static final String TABLE = "download_info";

    public DownloadDao(Context context) {
        // The application context keeps the helper from holding a shorter-lived caller.
        super(context.getApplicationContext(), "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, "
                + "start_pos INTEGER, end_pos INTEGER, complete_size INTEGER, url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 该地址未下完的记录 */
    public synchronized List<DownloadInfo> getInfos(String url) {
        List<DownloadInfo> infos = new ArrayList<>();
        // Rows come back in thread_id order, so the list follows the segments; a url with no rows
        // gives an empty list.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"thread_id", "start_pos", "end_pos", "complete_size", "url"},
                "url = ?", new String[]{url}, null, null, "thread_id");
        try {
            while (cursor.moveToNext()) {
                infos.add(new DownloadInfo(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2),
                        cursor.getLong(3), cursor.getString(4)));
            }
        } finally {
            cursor.close();
        }
        return infos;
    }

    /**
     * Inserts without removing earlier rows, which is why prepare deletes the url's rows before
     * saving a fresh split.
     */
    public synchronized void saveInfos(List<DownloadInfo> infos) {
        SQLiteDatabase db = getWritableDatabase();
        for (DownloadInfo info : infos) {
            ContentValues values = new ContentValues();
            values.put("thread_id", info.threadId);
            values.put("start_pos", info.startPos);
            values.put("end_pos", info.endPos);
            values.put("complete_size", info.completeSize);
            values.put("url", info.url);
            db.insert(TABLE, null, values);
        }
    }

    /**
     * Only complete_size changes, in the row matching both thread and url; if no row matches,
     * nothing is written.
     */
    public synchronized void updateInfo(int threadId, long completeSize, String url) {
        ContentValues values = new ContentValues();
        values.put("complete_size", completeSize);
        getWritableDatabase().update(TABLE, values, "thread_id = ? AND url = ?",
                new String[]{String.valueOf(threadId), url});
    }

    /** 下完后删除记录 */
    public synchronized void delete(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[]{url});
    }
}
