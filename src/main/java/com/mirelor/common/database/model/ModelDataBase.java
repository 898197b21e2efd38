package com.mirelor.common.database.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 用户数据记录的基类: the columns every synced table shares (getCommSql): the row id, the owner
 * (uid), the record's id across devices (did), whether it changed since the last upload
 * (modified), whether it was deleted, and when it last changed (modifyTime).
 */
public class ModelDataBase implements Parcelable, Cloneable {

    public static final Parcelable.Creator<ModelDataBase> CREATOR = new ModelDataBaseCreator();

    private long id;
    private String uid;
    private String did;
    private boolean modified;
    private boolean deleted;
    private long modifyTime;

    public ModelDataBase() {
    }

    public ModelDataBase(Parcel in) {
        id = in.readLong();
        uid = in.readString();
        did = in.readString();
        modified = in.readInt() != 0;
        deleted = in.readInt() != 0;
        modifyTime = in.readLong();
    }

    /** The shared columns, each followed by ", " so a table's own columns can follow. */
    public static String getCommSql() {
        return "_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, did TEXT, modified INTEGER DEFAULT 0, "
                + "deleted INTEGER DEFAULT 0, modifyTime LONG, ";
    }

    /** Fills the shared fields from the cursor's columns that are there. */
    public static void getValuesFromCursor(ModelDataBase model, Cursor c) {
        int k = c.getColumnIndex("_id");
        if (k > -1) {
            model.id = c.getLong(k);
        }
        k = c.getColumnIndex("uid");
        if (k > -1) {
            model.uid = c.getString(k);
        }
        k = c.getColumnIndex("did");
        if (k > -1) {
            model.did = c.getString(k);
        }
        k = c.getColumnIndex("modified");
        if (k > -1) {
            model.modified = c.getInt(k) != 0;
        }
        k = c.getColumnIndex("deleted");
        if (k > -1) {
            model.deleted = c.getInt(k) != 0;
        }
        k = c.getColumnIndex("modifyTime");
        if (k > -1) {
            model.modifyTime = c.getLong(k);
        }
    }

    public void getValuesFromCursor(Cursor c) {
        getValuesFromCursor(this, c);
    }

    /** The shared columns to write (not the row id). */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("did", did);
        values.put("modified", modified ? 1 : 0);
        values.put("deleted", deleted ? 1 : 0);
        values.put("modifyTime", modifyTime);
        return values;
    }

    /** Reads a record the server sent; the subclasses read their fields. */
    public void dataFromJson(JSONObject object) {
    }

    /** The record as the server takes it. */
    public JSONObject jsonFormat() {
        JSONObject json = new JSONObject();
        try {
            json.put("did", did);
            json.put("modif", modifyTime);
            json.put("deleted", deleted ? 1 : 0);
        } catch (org.json.JSONException e) {
            // a JSONObject takes these values
        }
        return json;
    }

    /** Marks the record changed now, so the next sync uploads it. */
    public void markModify() {
        modified = true;
        modifyTime = System.currentTimeMillis() / 1000;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(uid);
        dest.writeString(did);
        dest.writeInt(modified ? 1 : 0);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeLong(modifyTime);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
