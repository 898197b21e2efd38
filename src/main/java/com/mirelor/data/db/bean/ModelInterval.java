/*
 * Stores one start/end pair of long values, tagged with the inherited uid, and moves it between a
 * SQLite row, JSON and a Parcel. getCreateSql prepends the shared columns from
 * ModelDataBase.getCommSql() to the start and end LONG columns, and getValues and
 * getValuesFromCursor add these two columns on top of the base class's columns. equals and
 * hashCode both depend on uid and the two times, so intervals with equal uid and times also hash
 * alike.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据库bean类，对应数据表为{@link #TABLE}。有两个字段，"start"和"end"。
 */
public class ModelInterval extends ModelDataBase{
    public static final String TABLE = "interval_table";
    private static final String START = "start";
    private static final String END = "end";
    //start time
    private long startTime;
    //end time
    private long endTime;

    public ModelInterval(){

    }

    /**
     * Reads the base fields first, then start and end, matching the order writeToParcel writes
     * them; changing one order without the other shifts every value read after it.
     */
    ModelInterval(Parcel in) {
        super(in);
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    public ModelInterval(String uid, long time1, long time2){
        setUid(uid);
        this.startTime = time1;
        this.endTime = time2;
    }

    public static String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS interval_table(" + ModelDataBase.getCommSql()
                + "start LONG, "
                + "end LONG" + ")";
    }

    /**
     * Static twin of the instance getValuesFromCursor: a column absent from the cursor (index -1)
     * leaves that field unchanged. Here start and end are read before the base fields, the reverse
     * of the instance method.
     */
    public static void getValuesFromCursor(ModelInterval interval, Cursor c){
        int k;
        k = c.getColumnIndex(START);
        if(k > -1){
            interval.setStartTime(c.getLong(k));
        }

        k = c.getColumnIndex(END);
        if(k > -1){
            interval.setEndTime(c.getLong(k));
        }

        ModelDataBase.getValuesFromCursor(interval, c);
    }

    @Override
    public void dataFromJson(JSONObject object) {
        super.dataFromJson(object);
        // optLong yields 0 when the key is missing or not numeric, so an absent start or end
        // becomes 0.
        setStartTime(object.optLong("start"));
        setEndTime(object.optLong("end"));
    }

    @Override
    public boolean equals(Object obj){
        // A true from the base equality wins outright; otherwise two intervals match only when
        // both uids are non-null and equal and both times agree.
        if(super.equals(obj)){
            return true;
        }
        ModelInterval m = (ModelInterval)obj;
        if(m == null || m.getUid() == null || !(m.getUid().equals(getUid()))){
            return false;
        }
        return m.getEndTime() == getEndTime() && m.getStartTime() == getStartTime();
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put(START, startTime);
        values.put(END, endTime);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor c){
        super.getValuesFromCursor(c);
        int k;
        k = c.getColumnIndex(START);
        if(k > -1){
            setStartTime(c.getLong(k));
        }

        k = c.getColumnIndex(END);
        if(k > -1){
            setEndTime(c.getLong(k));
        }
    }

    @Override
    public int hashCode(){
        return NetworkUtils.getHashCode(getUid(), new long[]{getEndTime(), getStartTime()});
    }

    @Override
    public JSONObject jsonFormat() {
        JSONObject json = null;
        try {

            // Only the start and end keys are written, not the base fields; the method returns
            // null if JSONObject.put throws.
            json = new JSONObject();
            json.put(START, startTime);
            json.put(END, endTime);
        } catch (JSONException e) {
            Logger.printThrowable(e);
            return null;
        }
        return json;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first so that the Parcel constructor can read them back in the same
        // sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    public static final Parcelable.Creator<ModelInterval> CREATOR = new ModelIntervalCreator();
}
