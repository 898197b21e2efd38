/*
 * Maps one behaviour record to and from the SQLite table "behavior". getCreateSql builds the table
 * from ModelBase's common columns plus its own, and the two ALTER statements add title_id and
 * modifyTime to existing tables. getValues writes the fields and stamps modifyTime, while
 * fromCursor and getValuesFromCursor read them back, skipping any column the cursor lacks.
 * getStrings renders the start and end times as one "$$"-joined text.
 */
package com.mirelor.user.db.bean;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.mirelor.common.database.model.ModelBase;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;

/**
 * 行为习惯表
 */
@SuppressLint("ParcelCreator")
public class UserBehavior extends ModelBase {

    /**
     * Six behaviour codes, "d1" to "d6", which the behaviors array below collects in order.
     */
    public static final String C1 = "d1";
    public static final String C2 = "d2";
    public static final String C3 = "d3";
    public static final String C4 = "d4";
    public static final String C5 = "d5";
    public static final String C6 = "d6";

    /**
     * The six codes in order C1 to C6, so index 0 holds "d1" and index 5 holds "d6".
     */
    public static final String[] behaviors = new String[]{
    	C1,
    	C2,
    	C3,
    	C4,
    	C5,
    	C6
    };

    public static final String BEHAVIOR_SEPARATOR = "##";
    /**
     * getStrings places this between the formatted start and end times.
     */
    public static final String TIME_SEPARATOR = "$$";
    public static final String TABLE = "behavior";
    public static final String COMMA_SPEARATOR = ",";
    private String sn;
    private String bId;
    private long startTime;
    private long endTime;


    /**
     * 用作创建数据表
     */
    public static String getCreateSql() {
        StringBuffer localStringBuffer = new StringBuffer();
        // The common column SQL from ModelBase comes straight after "(" and b_id follows it with
        // no comma added here.
        localStringBuffer.append("CREATE TABLE ").append(TABLE).append(" (").append(getCommSql())
                .append("b_id TEXT,")
                .append("sn TEXT,")
                .append("start_time INTEGER,")
                .append("end_time INTEGER ")
                .append(")");
        return localStringBuffer.toString();
    }


    /**
     * 用作数据库版本更新
     */
    public static String addTitleIDColumn(){
        StringBuffer localStringBuffer = new StringBuffer();
        // Adds title_id, the column that getValues and getValuesFromCursor use for titleID.
        localStringBuffer.append("ALTER TABLE ").append(TABLE)
                .append(" ADD title_id TEXT;");
        return localStringBuffer.toString();
    }

    /** The time a row was last written (seconds), which the day's behaviour upload compares. */
    public static String addModifyTimeColumn() {
        return "ALTER TABLE " + TABLE + " ADD modifyTime INTEGER;";
    }

    /**
     * 创建空的数据库模型
     */
    public static UserBehavior newInstance() {

        return new UserBehavior();
    }

    public static UserBehavior fromCursor(final Cursor cursor) {
        final UserBehavior ub = new UserBehavior();
        ub.getValuesFromCursor(cursor);
        return ub;
    }

    private String titleID ;

    @Override
    public ContentValues getValues() {
        // Starting from the base values keeps the common columns in the same row as the fields
        // below.
        final ContentValues values = super.getValues();

        values.put("end_time", endTime);
        values.put("start_time", startTime);
        // Set on every call from the clock rather than from a field, in whole seconds:
        // 1700000000123 ms becomes 1700000000. getValuesFromCursor never reads it back.
        values.put("modifyTime", System.currentTimeMillis() / 1000);

        // A null sn or bId is left out, so an update keeps the stored value. titleID is also
        // skipped when it is empty.
        if (sn != null) {
            values.put("sn", sn);
        }

        if (bId != null){
            values.put("b_id", bId);
        }

        if (!StringUtils.isEmpty(titleID)){
            values.put("title_id",titleID);
        }

        return values;
    }

    @Override
    public void getValuesFromCursor(final Cursor c) {
        // The base class reads its common columns first, then this reads its own.
        super.getValuesFromCursor(c);
        int index = c.getColumnIndex("sn");
        // getColumnIndex gives -1 when the query did not select the column, and the field then
        // keeps its current value.
        if (index > -1) {
            setSn(c.getString(index));
        }

        index = c.getColumnIndex("b_id");
        if (index > -1) {
            setbId(c.getString(index));
        }

        index = c.getColumnIndex("start_time");
        if (index > -1) {
            setStartTime(c.getLong(index));
        }

        index = c.getColumnIndex("end_time");
        if (index > -1) {
            setEndTime(c.getLong(index));
        }

        index = c.getColumnIndex("title_id");
        if (index > -1) {
            setTitleID(c.getString(index));
        }
    }



    /**
     * 将起止时间拼接为字符串，中间用$$分隔
     */
    public String getStrings() {

        // Both times being 0 means no times were set, so the result is "". If only endTime is 0,
        // the text ends at the separator: "<start>$$".
        if (endTime == 0 && startTime == 0)
            return "";
        return DateUtils.formatDate(startTime, "yyyy-MM-dd HH:mm:ss") + TIME_SEPARATOR +
                (endTime == 0 ? "" : DateUtils.formatDate(endTime, "yyyy-MM-dd HH:mm:ss"));
    }

    public long getEndTime() {

        return endTime;
    }

    public String getSn() {
        return sn;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitleID() {
        return titleID;
    }

    public String getbId() {
        return bId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTitleID(String titleID) {
        this.titleID = titleID;
    }

    public void setbId(String bId) {
        this.bId = bId;
    }


}
