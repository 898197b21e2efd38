package com.mirelor.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地表记录的基类: the row id column every table starts with (getCommSql).
 */
public class ModelBase implements Parcelable {

    public static final Parcelable.Creator<ModelBase> CREATOR = new ModelBaseCreator();

    private long id;

    public ModelBase() {
    }

    public ModelBase(Parcel in) {
        id = in.readLong();
    }

    /** The row id column, followed by "," so a table's own columns can follow. */
    public static String getCommSql() {
        return "_id INTEGER PRIMARY KEY AUTOINCREMENT,";
    }

    /** The columns to write; the row id is the database's. */
    public ContentValues getValues() {
        return new ContentValues();
    }

    public void getValuesFromCursor(Cursor c) {
        int k = c.getColumnIndex("_id");
        if (k > -1) {
            id = c.getLong(k);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }
}
