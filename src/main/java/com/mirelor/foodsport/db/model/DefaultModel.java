package com.mirelor.foodsport.db.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelDataBase;

/**
 * 默认数据: a row of the default food, sport or drug library (DefaultDatabaseHelper). amount is the
 * default quantity a new record takes (grams, minutes or a dose).
 */
public abstract class DefaultModel implements Cloneable {
    private long id;
    private String name;
    private FromType from;
    private long modifyTime;
    public float amount;

    /** Table of this kind of default data, before the language suffix. */
    public abstract String getDefaultTableName();

    /** A new record made from this default, marked modified. */
    public abstract ModelDataBase getDataFromDefault();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FromType getFrom() {
        return from;
    }

    public void setFrom(FromType from) {
        this.from = from;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("from_type", from.getTypeId());
        values.put("modifyTime", modifyTime);
        values.put("amount", amount);
        return values;
    }

    public void getValuesFromCursor(Cursor c) {
        getValuesFromCursor(this, c);
    }

    /**
     * Reads the shared columns; a column the cursor lacks leaves its field as it was.
     */
    public static void getValuesFromCursor(DefaultModel data, Cursor c) {
        int index = c.getColumnIndex("_id");
        if (index > -1) {
            data.setId(c.getLong(index));
        }
        index = c.getColumnIndex("name");
        if (index > -1) {
            data.setName(c.getString(index));
        }
        index = c.getColumnIndex("from_type");
        if (index > -1) {
            data.setFrom(FromType.getTypeByTypeId(c.getInt(index)));
        }
        index = c.getColumnIndex("modifyTime");
        if (index > -1) {
            data.setModifyTime(c.getLong(index));
        }
        index = c.getColumnIndex("amount");
        if (index > -1) {
            data.amount = c.getFloat(index);
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
