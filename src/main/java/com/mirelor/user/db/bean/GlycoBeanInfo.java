/*
 * Holds one glycated haemoglobin reading and moves it between a JSON reply, ContentValues and a
 * Cursor for the glyco_info table. The date field is kept in seconds: setDate divides its
 * millisecond argument by 1000 and getDate multiplies it back. getValues writes the stored
 * seconds, and getValuesFromCursor multiplies the value it reads by 1000 before handing it to
 * setDate. Going through these methods keeps the unit consistent; for example JSON time 1500
 * becomes 1500000 ms, is stored as 1500 and is read back as 1500000.
 */
package com.mirelor.user.db.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelBase;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 用户的糖化血红蛋白值
 */

public class GlycoBeanInfo extends ModelBase {

    public static final String TABLE = "glyco_info";
    public static final String PHYSICALREPORT = "glyco";
    private String did;
    private String number;
    private String sn;
    private long date;


    public static GlycoBeanInfo fromCursor(Cursor c){
        GlycoBeanInfo bean = new GlycoBeanInfo();
        bean.getValuesFromCursor(c);
        return bean;
    }
    public static GlycoBeanInfo fromJSONObject(JSONObject obj , Context context){
        if(obj == null){
            return null;
        }
        GlycoBeanInfo info = new GlycoBeanInfo();
        if(obj != null){
            // A non-empty value must parse as a float, otherwise Float.parseFloat throws
            // NumberFormatException out of this method; the rounded number gets a percent sign
            // appended.
            info.setNumber(!StringUtils.isEmpty(obj.optString("value")) ? NetworkUtils.round(Float.parseFloat(obj.optString("value"))) + "%" : obj.optString(""));
            info.setDate(obj.optLong("time") * 1000);
            info.setDid(!StringUtils.isEmpty(obj.optString("did")) ? obj.optString("did") : "");
        }else{
            return null;
        }
        return info;
    }

    public static String getCreateSql() {
        String createSql = "CREATE TABLE " + TABLE + " (" + getCommSql()
                + "did TEXT,SN TEXT,number TEXT,date LONG "
                + ")";
        return createSql;
    }

    /**
     * 获取日期
     *
     * @return 返回毫秒值
     */
    public long getDate() {
        return date * 1000;
    }

    public String getDid() {
        return did;
    }

    public String getNumber() {
        return number;
    }

    public String getSn() {
        return sn;
    }

    /**
     * 获取ContentValues
     */
    @Override
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        if (did != null) {
            values.put("did", did);

        }
        if (number != null) {
            values.put("number", number);

        }
        if (sn != null) {
            values.put("SN", sn);

        }
        // A date of 0 adds no key, as a null field does. The values start empty rather than from
        // super.getValues(), so only these four columns are written.
        if (date != 0) {
            values.put("date", date);
        }
        return values;
    }

    /**
     * 获取游标值
     */
    @Override
    public void getValuesFromCursor(Cursor c) {
        int dateIndex = c.getColumnIndex("date");
        if (dateIndex > -1) {
            setDate(c.getLong(dateIndex) * 1000);
        }
        int didIndex = c.getColumnIndex("did");
        if (didIndex > -1) {
            setDid(c.getString(didIndex));
        }
        int numberIndex = c.getColumnIndex("number");
        if (numberIndex > -1) {
            setNumber(c.getString(numberIndex));
        }
        int snIndex = c.getColumnIndex("SN");
        if (snIndex > -1) {
            setSn(c.getString(snIndex));
        }
    }

    public void setDate(long date) {
        // Integer division drops sub-second parts: setDate(1999) stores 1, and getDate then
        // returns 1000.
        this.date = date / 1000;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

}
