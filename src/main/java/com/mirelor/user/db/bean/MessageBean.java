/*
 * Carries one message, built from a JSON object by parseFromJson or rebuilt from a Parcel, with
 * identity based only on id. equals and hashCode both look at id alone, so two messages with the
 * same id are equal whatever their content. Any two messages with a null id are equal and hash to
 * 0. The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.mirelor.user.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 */

public class MessageBean implements Parcelable {
    private String id;
    private String content;
    private String link;
    private String time;
    private int isRead;
    private int type;


    /**
     * The read order must match writeToParcel: four strings, then isRead and type as ints. Adding
     * a field means adding it at the same position in both methods.
     */
    protected MessageBean(Parcel in) {
        id = in.readString();
        content = in.readString();
        link = in.readString();
        time = in.readString();
        isRead = in.readInt();
        type = in.readInt();
    }

    public static final Creator<MessageBean> CREATOR = new MessageBeanCreator();


    public MessageBean() {

    }

    /**
     * Leaves id null, so every message made this way equals every other message that has no id.
     */
    public MessageBean(String content, String link, String time){
        this.content = content;
        this.link = link;
        this.time = time;
    }
    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag is 0.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        } else if (getClass() != o.getClass()) {
            return false;
        }
        MessageBean msg = (MessageBean) o;
        if(id != null){
            if(id.equals(msg.id)){
                return true;
            }
        }else{
            if(msg.id != null){
                return false;
            }else{
                return true;
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getLink() {
        return link;
    }

    public int getType() {
        return type;
    }

    public String getcontent() {
        return content;
    }

    public String gettime() {
        return time;
    }

    @Override
    public int hashCode() {
        if(id != null){
            return id.hashCode();
        }else{
            return 0;
        }
    }
    public void setId(String id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setcontent(String content) {
        this.content = content;
    }

    public void settime(String time) {
        this.time = time;
    }

    /**
     * getString and getInt throw JSONException when a key is missing, and getInt also throws when
     * the value cannot be read as a number, so all six keys are required.
     */
    public static MessageBean parseFromJson(JSONObject obj) throws JSONException {
        MessageBean msg = new MessageBean();
        msg.setId(obj.getString("id"));
        msg.setcontent(obj.getString("content"));
        msg.setIsRead(obj.getInt("is_read"));
        msg.setLink(obj.getString("link"));
        msg.settime(obj.getString("time"));
        msg.setType(obj.getInt("type"));
        return msg;
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "id='" + id + '\'' +
                ", content='" + content + '\'' +
                ", link='" + link + '\'' +
                ", time='" + time + '\'' +
                ", isRead=" + isRead +
                ", type=" + type +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeString(time);
        dest.writeInt(isRead);
        dest.writeInt(type);
    }
}
