/*
 * Holds one information article, built from server JSON or restored from a Parcel. fromArray walks
 * a JSON array and hands each object to fromObject. writeToParcel and the Parcel constructor write
 * and read the same seven strings in the same order, and CREATOR lets Android rebuild the object
 * when it is passed in a Bundle.
 */
package com.mirelor.doctor.information.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An information article.
 */
public class Article implements Parcelable {

    private String id;
    private String subject;
    private String brief;
    private String pic;
    private String carousel_pic;
    private String readNum;
    private String saveNum;

    public Article() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side shifts
     * every value into the wrong field.
     */
    Article(Parcel in) {
        id = in.readString();
        subject = in.readString();
        brief = in.readString();
        pic = in.readString();
        carousel_pic = in.readString();
        readNum = in.readString();
        saveNum = in.readString();
    }

    public static Article fromObject(JSONObject o) {
        Article a = new Article();
        // optString turns missing keys into empty strings rather than throwing.
        a.id = o.optString("id");
        a.subject = o.optString("subject");
        a.brief = o.optString("brief");
        a.pic = o.optString("pic");
        a.carousel_pic = o.optString("carousel_pic");
        // The counts fall back to "0" when the key is missing, so a list row never shows a blank
        // count.
        a.readNum = o.optString("readNum", "0");
        a.saveNum = o.optString("saveNum", "0");
        return a;
    }

    /**
     * A null array gives an empty list, and entries that are not objects are skipped, e.g. [obj,
     * 5, obj] yields two articles.
     */
    public static List<Article> fromArray(JSONArray array) {
        List<Article> list = new ArrayList<Article>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                list.add(fromObject(o));
            }
        }
        return list;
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

    public String getBrief() {
        return brief;
    }

    public String getPic() {
        return pic;
    }

    public String getCarousel_pic() {
        return carousel_pic;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getSaveNum() {
        return saveNum;
    }

    public void setSaveNum(String saveNum) {
        this.saveNum = saveNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(brief);
        dest.writeString(pic);
        dest.writeString(carousel_pic);
        dest.writeString(readNum);
        dest.writeString(saveNum);
    }

    /**
     * Required by Parcelable; Android calls createFromParcel when the article is read back from a
     * Bundle.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
