/*
 * Carries one article between server JSON, list adapters and activities. fromJSON uses opt
 * getters, so a missing key becomes an empty string or zero instead of an exception. The
 * Parcelable pair lets the bean travel in Bundles as the "bean" extra. The read-count and flag
 * setters let a list tap update the shown row without a reload, as CollectItemClickListener does.
 */
package com.mirelor.treasure.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One knowledge article: id, subject, picture, date (ms), read and favourite counts, and whether
 * the user has read and collected it. Built from server JSON such as
 * {"id":"7","subject":"...","pic":"...","date":1500000000000,"read":3,"save":1,"is_read":0,"is_save":1}.
 */
public class TreasureBean implements Parcelable {
    private String id;
    private String subject;
    private String pic;
    /**
     * In milliseconds, as in the example's 1500000000000; it is 0 when the key is missing.
     */
    private long date;
    private int read;
    private int save;
    private boolean isRead;
    private boolean isSave;

    public TreasureBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; changing one side without
     * the other misreads every later field.
     */
    protected TreasureBean(Parcel in) {
        id = in.readString();
        subject = in.readString();
        pic = in.readString();
        date = in.readLong();
        read = in.readInt();
        save = in.readInt();
        // The two flags travel as ints, 1 for true and 0 for false.
        isRead = in.readInt() > 0;
        isSave = in.readInt() > 0;
    }

    public static TreasureBean fromJSON(JSONObject json) {
        TreasureBean bean = new TreasureBean();
        bean.id = json.optString("id");
        bean.subject = json.optString("subject");
        bean.pic = json.optString("pic");
        bean.date = json.optLong("date");
        bean.read = json.optInt("read");
        bean.save = json.optInt("save");
        // Any positive value counts as true, so "is_read":2 means read, while 0 or a missing key
        // means not read.
        bean.isRead = json.optInt("is_read") > 0;
        bean.isSave = json.optInt("is_save") > 0;
        return bean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPic() {
        return pic;
    }

    public long getDate() {
        return date;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public int getSave() {
        return save;
    }

    public void setSave(int save) {
        this.save = save;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public boolean isSave() {
        return isSave;
    }

    public void setIsSave(boolean isSave) {
        this.isSave = isSave;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(pic);
        dest.writeLong(date);
        dest.writeInt(read);
        dest.writeInt(save);
        dest.writeInt(isRead ? 1 : 0);
        dest.writeInt(isSave ? 1 : 0);
    }

    public static final Parcelable.Creator<TreasureBean> CREATOR = new Parcelable.Creator<TreasureBean>() {
        @Override
        public TreasureBean createFromParcel(Parcel in) {
            return new TreasureBean(in);
        }

        @Override
        public TreasureBean[] newArray(int size) {
            return new TreasureBean[size];
        }
    };
}
