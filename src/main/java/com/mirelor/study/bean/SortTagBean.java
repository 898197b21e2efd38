package com.mirelor.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.logger.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One article category of the study page, shown as a tab: its id, name and order (the tab's
 * index among the categories). Built from the server's "type" array, such as
 * [{"id":"3","name":"Diet","order":"1"}].
 */
public class SortTagBean implements Parcelable {
    private String id;
    private String name;
    private String order;

    public SortTagBean() {
    }

    protected SortTagBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        order = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrder() {
        return order;
    }

    /**
     * Parses a JSON array text; null where it is no array.
     */
    public static ArrayList<SortTagBean> fromJSONArray(String json) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<SortTagBean> list = new ArrayList<SortTagBean>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                SortTagBean bean = new SortTagBean();
                bean.id = item.optString("id");
                bean.name = item.optString("name");
                bean.order = item.optString("order", String.valueOf(i + 1));
                list.add(bean);
            }
            return list;
        } catch (JSONException e) {
            Logger.printThrowable(e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(order);
    }

    public static final Parcelable.Creator<SortTagBean> CREATOR = new SortTagBeanCreator();
}
