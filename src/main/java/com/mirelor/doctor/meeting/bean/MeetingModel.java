/*
 * Holds one meeting entry, parsed from JSON array text or carried in a Parcel. fromJSONArray reads
 * the six string fields of each element with optString, so missing keys become empty strings.
 * writeToParcel and the Parcel constructor use one shared field order, and CREATOR rebuilds a
 * meeting that was passed in a Bundle.
 */
package com.mirelor.doctor.meeting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting (activity).
 */
public class MeetingModel implements Parcelable {

    private String id;
    private String subject;
    private String brief;
    private String thumb_url;
    private String banner_url;
    private String url;

    public MeetingModel() {
    }

    /**
     * Must read in the same order writeToParcel writes, or values land in the wrong fields.
     */
    MeetingModel(Parcel in) {
        id = in.readString();
        subject = in.readString();
        brief = in.readString();
        thumb_url = in.readString();
        banner_url = in.readString();
        url = in.readString();
    }

    /**
     * Builds the meeting list from JSON array text.
     */
    public static List<MeetingModel> fromJSONArray(String json) {
        List<MeetingModel> list = new ArrayList<MeetingModel>();
        try {
            // Text that is not a JSON array throws here, and the catch returns the empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on an element that is not an object, which ends the loop.
                // Meetings already added are kept, e.g. [obj, 5, obj] returns one meeting.
                JSONObject o = array.getJSONObject(i);
                MeetingModel m = new MeetingModel();
                m.id = o.optString("id");
                m.subject = o.optString("subject");
                m.brief = o.optString("brief");
                m.thumb_url = o.optString("thumb_url");
                m.banner_url = o.optString("banner_url");
                m.url = o.optString("url");
                list.add(m);
            }
        } catch (JSONException e) {
            // not a list: no meetings
        }
        // Never null: on any parse failure the caller gets an empty or partial list.
        return list;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getBrief() {
        return brief;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getUrl() {
        return url;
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
        dest.writeString(thumb_url);
        dest.writeString(banner_url);
        dest.writeString(url);
    }

    /**
     * Android uses this to rebuild a meeting read back from a Bundle or Intent.
     */
    public static final Parcelable.Creator<MeetingModel> CREATOR = new Parcelable.Creator<MeetingModel>() {
        @Override
        public MeetingModel createFromParcel(Parcel source) {
            return new MeetingModel(source);
        }

        @Override
        public MeetingModel[] newArray(int size) {
            return new MeetingModel[size];
        }
    };
}
