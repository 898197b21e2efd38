/*
 * Maps one row of data_info_table to fields and back. getCreateSql makes the table and
 * addMinDataTimeColumnSql later adds the miniDataTime column, which the create statement lacks.
 * getValues turns the fields into ContentValues for writing, while getValuesFromCursor reads back
 * only the columns the cursor holds. The two JSON methods both read the "minTime" key, one into
 * minTime and one into minDataTime.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * 数据表信息类
 */
public class DataInfoBean {
    //数据表名
    public static final String TABLE = "data_info_table";

    /**
     * The column is named miniDataTime while the field is minDataTime; getValues always puts
     * miniDataTime, so writes need a table where this ALTER has run.
     */
    public static String addMinDataTimeColumnSql() {
        return "ALTER TABLE " + TABLE + " ADD " + "miniDataTime" + " LONG;";
    }

    public static String getCreateSql() {
        return (" CREATE TABLE IF NOT EXISTS " + TABLE + "(" +
                "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid" + " VARCHAR, " +
                "minTime" + " LONG, " +
                "localSyncStartTime" + " LONG, " +
                "firstSyncMinTime" + " LONG, " +
                "syncMinTime" + " LONG)");
    }

    private long id;
    private String uid;
    private long minTime;
    private long localSyncStartTime;
    private long firstSyncMinTime;
    private long syncMinTime;
    /**
     * 表中所有的血糖最小时间
     */
    private long minDataTime;

    public DataInfoBean() {
    }

    /**
     * optLong yields 0 when the key is missing or not numeric, and 0 is read as "no value":
     * {"minTime":0} leaves the current minTime unchanged.
     */
    public void dataFromJson(JSONObject json) {
        long mt = json.optLong("minTime");
        if (mt != 0) {
            minTime = mt;
        }
    }

    /**
     * Reads the same "minTime" key but stores it in minDataTime, again keeping the old value when
     * the result is 0.
     */
    public void dataFromJsonMinDataTime(JSONObject json) {
        long mt = json.optLong("minTime");
        if (mt != 0) {
            minDataTime = mt;
        }
    }

    public long getFirstSyncMinTime() {
        return firstSyncMinTime;
    }

    public long getId() {
        return this.id;
    }

    public long getLocalSyncStartTime() {
        return localSyncStartTime;
    }

    public long getMinDataTime() {
        return minDataTime;
    }

    public long getMinTime() {
        return minTime;
    }

    public long getSyncMinTime() {
        return syncMinTime;
    }

    public String getUid() {
        return uid;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        // _id is left out while id is 0 or negative, so inserting a new bean lets AUTOINCREMENT
        // choose the key.
        if (id > 0) {
            values.put("_id", id);
        }
        values.put("uid", uid);
        values.put("minTime", minTime);
        values.put("localSyncStartTime", localSyncStartTime);
        values.put("firstSyncMinTime", firstSyncMinTime);
        values.put("syncMinTime", syncMinTime);
        values.put("miniDataTime", minDataTime);
        return values;
    }

    public void getValuesFromCursor(Cursor cursor) {
        // getColumnIndex returns -1 for a column outside the query's projection; such fields keep
        // whatever value they already had instead of being reset.
        int index = -1;
        if ((index = cursor.getColumnIndex("_id")) > -1) {
            id = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("uid")) > -1) {
            uid = cursor.getString(index);
        }
        if ((index = cursor.getColumnIndex("minTime")) > -1) {
            minTime = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("localSyncStartTime")) > -1) {
            localSyncStartTime = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("firstSyncMinTime")) > -1) {
            firstSyncMinTime = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("syncMinTime")) > -1) {
            syncMinTime = cursor.getLong(index);
        }
        if ((index = cursor.getColumnIndex("miniDataTime")) > -1) {
            minDataTime = cursor.getLong(index);
        }
    }

    public void setFirstSyncMinTime(long firstSyncMinTime) {
        this.firstSyncMinTime = firstSyncMinTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocalSyncStartTime(long localSyncStartTime) {
        this.localSyncStartTime = localSyncStartTime;
    }

    public void setMinDataTime(long minDataTime) {
        this.minDataTime = minDataTime;
    }

    public void setMinTime(long minTime) {
        this.minTime = minTime;
    }

    public void setSyncMinTime(long syncMinTime) {
        this.syncMinTime = syncMinTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "ModelDataInfo{" +
                "id=" + id +
                ", uid='" + uid + '\'' +
                ", minTime=" + minTime +
                ", localSyncStartTime=" + localSyncStartTime +
                ", firstSyncMinTime=" + firstSyncMinTime +
                ", syncMinTime=" + syncMinTime +
                ", minDataTime=" + minDataTime +
                '}';
    }
}
