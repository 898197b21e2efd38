/*
 * Groups one day's blood-glucose readings (ModelData) under a timestamp and a display date string,
 * and can be passed between Android components as a Parcelable. Equality and hashing compare
 * timestamps only after passing them through DateUtils.getDateZero.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * 代表某一天的血糖记录对象定义
 */
public class ModelDataLog implements Parcelable {
    private long date;
    private String dateStr;
    private ArrayList<ModelData> logs=new ArrayList<ModelData>();
    public ModelDataLog() {
        super();
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public ArrayList<ModelData> getLogs() {
        return logs;
    }

    public void setLogs(ArrayList<ModelData> logs) {
        this.logs = logs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(date);
        out.writeString(dateStr);
        // Copies the list into an array because writeParcelableArray takes an array; the order
        // date, dateStr, then array must match the Parcel constructor.
        ModelData[] array=new ModelData[this.logs.size()];
        this.logs.toArray(array);
        out.writeParcelableArray(array, flags);
    }
    ModelDataLog(Parcel in){
        this.date=in.readLong();
        this.dateStr=in.readString();
        // Uses ModelData's class loader so the elements can be re-created as ModelData; the
        // freshly initialized list is cleared and refilled in parcel order.
        Parcelable[] tmp=in.readParcelableArray(ModelData.class.getClassLoader());
        this.logs.clear();
        for(Parcelable t:tmp){
            this.logs.add((ModelData)t);
        }
    }
    @Override
    public boolean equals(Object o) {
        if(super.equals(o))return true;
        ModelDataLog tmp=(ModelDataLog)o;
        // Equal when both timestamps give the same getDateZero time or when the date strings are
        // equal, so either match alone is enough.
        return DateUtils.getDateZero(tmp.getDate()).getTime()==DateUtils.getDateZero(this.date).getTime() || tmp.getDateStr().equals(this.dateStr);
    }

    @Override
    public int hashCode() {
        // Hashes only the getDateZero time of date, ignoring dateStr and the logs list.
        return NetworkUtils.getHashCode(null, new long[]{DateUtils.getDateZero(date).getTime()});
    }
    public static final Creator<ModelDataLog> CREATOR=new ModelDataLogCreator();
}
