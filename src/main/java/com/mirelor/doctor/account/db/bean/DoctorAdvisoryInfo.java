/*
 * Maps one row of the doc_advisory_info SQLite table to a bean of ten nullable text fields and
 * back, and carries that bean through a Parcel. getCreateSql builds the table's DDL, getValues
 * turns the bean into ContentValues for writing, and fromCursor with getValuesFromCursor fills a
 * fresh bean from a query row. Each path handles the ModelBase part first through its super call.
 * The column names in the SQL, the ContentValues keys and the cursor lookups must stay identical
 * for a value to survive a write and a read.
 */
package com.mirelor.doctor.account.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelBase;

public class DoctorAdvisoryInfo extends ModelBase {
    public static final String TABLE = "doc_advisory_info";

    /**
     * Android finds this field by the name CREATOR through reflection when unparcelling, so it
     * must stay public and static under that name.
     */
    public static final Parcelable.Creator<DoctorAdvisoryInfo> CREATOR = new DoctorAdvisoryInfoCreator();
    private String fri;
    private String mon;
    private String price;
    private String sn;
    private String sta;
    private String sun;
    private String thu;
    private String tue;
    private String type;
    private String wen;


    /**
     * The cursor must already be positioned on a row; only the columns present in its projection
     * are copied, and the rest stay null.
     */
    public static DoctorAdvisoryInfo fromCursor(Cursor c) {
        DoctorAdvisoryInfo b = new DoctorAdvisoryInfo();
        b.getValuesFromCursor(c);
        return b;
    }

    public static String getCreateSql() {

        // The common columns from getCommSql are pasted straight in front of "sn TEXT,", so that
        // text must end in a comma or be empty for the statement to parse. IF NOT EXISTS makes a
        // repeated run on an existing table a no-op.
        String b = ("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + getCommSql() + "sn TEXT,");
        b += ("type TEXT,");
        b += ("price TEXT,");
        b += ("mon TEXT,");
        b += ("tue TEXT,");
        b += ("wen TEXT,");
        b += ("thu TEXT,");
        b += ("fri TEXT,");
        b += ("sta TEXT,");
        // The last column carries no comma, so a new column added after it needs one here.
        b += ("sun TEXT ");

        return b + " )";
    }

    @Override
    public int describeContents() {
        // Nothing written to the Parcel is a file descriptor, so no content flags are reported.
        return 0;
    }

    public String getFri() {
        return this.fri;
    }

    public String getMon() {
        return this.mon;
    }

    public String getPrice() {
        return this.price;
    }

    public String getSn() {
        return this.sn;
    }

    public String getSta() {
        return this.sta;
    }

    public String getSun() {
        return this.sun;
    }

    public String getThu() {
        return this.thu;
    }

    public String getTue() {
        return this.tue;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public ContentValues getValues() {
        // Null fields are left out rather than put as SQL NULL. In an update those columns keep
        // their stored value, and in an insert they get the column default.
        ContentValues b = super.getValues();
        if (this.sn != null)
            b.put("sn", this.sn);
        if (this.type != null)
            b.put("type", this.type);
        if (this.price != null)
            b.put("price", this.price);
        if (this.mon != null)
            b.put("mon", this.mon);
        if (this.tue != null)
            b.put("tue", this.tue);
        if (this.wen != null)
            b.put("wen", this.wen);
        if (this.thu != null)
            b.put("thu", this.thu);
        if (this.fri != null)
            b.put("fri", this.fri);
        if (this.sta != null)
            b.put("sta", this.sta);
        if (this.sun != null)
            b.put("sun", this.sun);
        return b;
    }

    @Override
    public void getValuesFromCursor(Cursor c) {
        super.getValuesFromCursor(c);
        // getColumnIndex gives -1 when the projection lacks the column, and the field is then left
        // as it was, so a partial projection yields a partly filled bean.
        int index = c.getColumnIndex("sn");
        if (index > -1)
            setSn(c.getString(index));
        index = c.getColumnIndex("type");
        if (index > -1)
            setType(c.getString(index));
        index = c.getColumnIndex("price");
        if (index > -1)
            setPrice(c.getString(index));
        index = c.getColumnIndex("mon");
        if (index > -1)
            setMon(c.getString(index));
        index = c.getColumnIndex("tue");
        if (index > -1)
            setTue(c.getString(index));
        index = c.getColumnIndex("wen");
        if (index > -1)
            setWen(c.getString(index));
        index = c.getColumnIndex("thu");
        if (index > -1)
            setThu(c.getString(index));
        index = c.getColumnIndex("fri");
        if (index > -1)
            setFri(c.getString(index));
        index = c.getColumnIndex("sta");
        if (index > -1)
            setSta(c.getString(index));
        index = c.getColumnIndex("sun");
        if (index > -1)
            setSun(c.getString(index));
    }

    public String getWen() {
        return this.wen;
    }

    public void setFri(String fri) {
        this.fri = fri;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSta(String sta) {
        this.sta = sta;
    }

    public void setSun(String sun) {
        this.sun = sun;
    }

    public void setThu(String thu) {
        this.thu = thu;
    }

    public void setTue(String tue) {
        this.tue = tue;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWen(String wen) {
        this.wen = wen;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Superclass state goes first and the ten strings follow in a fixed order. The Parcel
        // constructor reads them back in exactly this order, so any change must be mirrored there.
        super.writeToParcel(out, flags);

        out.writeString(this.sn);
        out.writeString(this.type);
        out.writeString(this.price);
        out.writeString(this.mon);
        out.writeString(this.tue);
        out.writeString(this.wen);
        out.writeString(this.thu);
        out.writeString(this.fri);
        out.writeString(this.sta);
        out.writeString(this.sun);

    }

    /**
     * Reads must follow writeToParcel's order: sn, type, price, mon, tue, wen, thu, fri, sta, sun.
     * A mismatch silently shifts each value into the wrong field.
     */
    protected DoctorAdvisoryInfo(Parcel in) {
        super(in);

        this.sn = in.readString();
        this.type = in.readString();
        this.price = in.readString();
        this.mon = in.readString();
        this.tue = in.readString();
        this.wen = in.readString();
        this.thu = in.readString();
        this.fri = in.readString();
        this.sta = in.readString();
        this.sun = in.readString();
    }

    /**
     * Used by fromCursor; every field starts null.
     */
    public DoctorAdvisoryInfo() {
    }

}
