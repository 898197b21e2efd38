/*
 * Models one ranking entry for both the database and JSON, adding name and info columns to the
 * common fields of ModelDataBase. Entries are written through getValues and read back through
 * getValuesFromCursor. getValuesFromJson fills them from received JSON, and getCreateSql builds
 * the table. RankingDao uses these methods to move entries through the content provider.
 */
package com.mirelor.rankinglist.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;

import org.json.JSONObject;

/**
 * <p>Description: ModelRanking</p>
 *
 */
public class ModelRanking extends ModelDataBase {

    //排名表
    public static final String TABLE = "ranking";

    @Override
    public ContentValues getValues() {
        // A null name or info is left out of the values, so an update through these values never
        // overwrites a stored column with null.
        ContentValues contentValues = super.getValues();
        if (name != null) {
            contentValues.put("name", name);
        }
        if (info != null) {
            contentValues.put("info", info);
        }
        return contentValues;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // Each column is read only when the cursor's projection contains it; otherwise the field
        // keeps its value.
        int index = cursor.getColumnIndex("name");
        if (index > -1) {
            setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("info");
        if (index > -1) {
            setInfo(cursor.getString(index));
        }
    }

    /**
     * Static form for an existing object: it reads name and info first and then the common columns
     * through ModelDataBase, the reverse of the instance method's order.
     */
    public static void getValuesFromCursor(ModelRanking modelRanking, Cursor cursor) {
        int index = cursor.getColumnIndex("name");
        if (index > -1) {
            modelRanking.setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("info");
        if (index > -1) {
            modelRanking.setInfo(cursor.getString(index));
        }
        ModelDataBase.getValuesFromCursor(modelRanking, cursor);
    }

    /***
     * 获取创建表的sql语句
     * */
    public static String getCreateSql() {
        // Common column definitions come first, so the text from getCommSql has to end with a
        // separator for name to follow; the result reads CREATE TABLE IF NOT EXISTS ranking
        // (<common columns>name VARCHAR ,info TEXT ).
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append(TABLE);
        builder.append(" (");
        builder.append(ModelRanking.getCommSql());
        builder.append("name");
        builder.append(" VARCHAR ,");
        builder.append("info");
        builder.append(" TEXT )");
        return builder.toString();
    }

    /**
     * 用于从Parcel中读取ModelRanking对象
     */
    public static final Parcelable.Creator<ModelRanking> CREATOR = new RankingCreator();

    public ModelRanking() {
        super();
    }

    /**
     * Restores only what the base class reads; name and info are not parcelled, so an unparcelled
     * copy has both as null.
     */
    public ModelRanking(Parcel parcel) {
        super(parcel);
    }

    /**
     * 名称
     */
    private String name;

    /**
     * json的info的值
     */
    private String info;


    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }


    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Copies only keys that are present, so absent keys leave fields unchanged; sn is trimmed and
     * stored as the did.
     */
    public void getValuesFromJson(JSONObject json) {
        if(json.has("uid"))
        {
            setUid(json.optString("uid"));
        }

        if(json.has("name"))
        {
            setName(json.optString("name"));
        }

        if(json.has("info"))
        {
            setInfo(json.optString("info"));
        }

        if(json.has("sn"))
        {
            setDid(json.optString("sn").trim());
        }


    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only base-class fields, matching the Parcel constructor that reads only
        // base-class fields.
        super.writeToParcel(dest, flags);
    }
}
