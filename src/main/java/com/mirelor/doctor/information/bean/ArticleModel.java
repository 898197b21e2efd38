/*
 * Holds one information category, built from JSON or restored from a Parcel. fromArray is
 * package-private and is called by the bundle class in this package. It skips non-object entries,
 * defaults versionNum to "0" and leaves the other missing keys as empty strings. The five strings
 * go to and from a Parcel in one fixed order.
 */
package com.mirelor.doctor.information.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Information category.
 */
public class ArticleModel implements Parcelable {

    private String id;
    private String name;
    private String pic;
    private String carousel_thumb;
    private String versionNum;

    public ArticleModel() {
    }

    /**
     * Field order here must match writeToParcel exactly.
     */
    ArticleModel(Parcel in) {
        id = in.readString();
        name = in.readString();
        pic = in.readString();
        carousel_thumb = in.readString();
        versionNum = in.readString();
    }

    /**
     * A null array returns an empty list instead of throwing.
     */
    static List<ArticleModel> fromArray(JSONArray array) {
        List<ArticleModel> list = new ArrayList<ArticleModel>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            ArticleModel m = new ArticleModel();
            m.id = o.optString("id");
            m.name = o.optString("name");
            m.pic = o.optString("pic");
            m.carousel_thumb = o.optString("carousel_thumb");
            // A missing version becomes "0", so a later comparison always has a value.
            m.versionNum = o.optString("versionNum", "0");
            list.add(m);
        }
        return list;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public String getCarousel_thumb() {
        return carousel_thumb;
    }

    public String getVersionNum() {
        return versionNum;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeString(carousel_thumb);
        dest.writeString(versionNum);
    }

    /**
     * Lets a category travel in a Bundle under "bean" to the article list screen.
     */
    public static final Parcelable.Creator<ArticleModel> CREATOR = new Parcelable.Creator<ArticleModel>() {
        @Override
        public ArticleModel createFromParcel(Parcel source) {
            return new ArticleModel(source);
        }

        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }
    };
}
