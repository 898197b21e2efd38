/*
 * Represents one question in a list: id, sn, read count, isTop, subject, picture, pdate, comment
 * count, brief and user name. It can cross Android component boundaries as a Parcelable.
 * writeToParcel writes the ten fields in one fixed order, and the package-private Parcel
 * constructor reads them back in that order. The static CREATOR is what Android uses to rebuild
 * instances.
 */
package com.mirelor.askdoctor.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.bean.BaseBean;

/**
 * <p>
 * 类信息——问题条目
 */
public class QuestionListItem extends BaseBean implements Parcelable {
    private long id;// 问题id
    private String sn;
    private int readNum; // 查看的用户数量
    /**
     * An int flag whose values are not defined in this class; it is parceled as an int.
     */
    private int isTop;
    private String subject;
    private String pic;
    private long pdate;
    private int comments;
    private String brief;
    private String userName;

    /**
     * Reads long, string, int, int, string, string, long, int, string, string, matching
     * writeToParcel one for one. The types must line up too: reading a long where an int was
     * written misaligns everything after it.
     */
    QuestionListItem(Parcel in) {
        this.id = in.readLong();
        this.sn = in.readString();
        this.readNum = in.readInt();
        this.isTop = in.readInt();
        this.subject = in.readString();
        this.pic = in.readString();
        this.pdate = in.readLong();
        this.comments = in.readInt();
        this.brief = in.readString();
        this.userName = in.readString();
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored, so every call writes the same ten values in the same order.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(sn);
        out.writeInt(readNum);
        out.writeInt(isTop);
        out.writeString(subject);
        out.writeString(pic);
        out.writeLong(pdate);
        out.writeInt(comments);
        out.writeString(brief);
        out.writeString(userName);
    }

    /**
     * Required by the Parcelable contract; Android looks up this public static field by name to
     * unparcel a QuestionListItem.
     */
    public static final Parcelable.Creator<QuestionListItem> CREATOR =
            new QuestionListItemCreator();

    public String getBrief() {
        return brief;
    }

    public int getComments() {
        return comments;
    }

    public long getId() {
        return id;
    }

    public int getIsTop() {
        return isTop;
    }

    public long getPdate() {
        return pdate;
    }

    public String getPic() {
        return pic;
    }

    public int getReadNum() {
        return readNum;
    }

    public String getSn() {
        return sn;
    }

    public String getSubject() {
        return subject;
    }

    public String getUserName() {
        return userName;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setPdate(long pdate) {
        this.pdate = pdate;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "QuestionListItem--id:" + id + ",sn:" + sn + ",readNum:" + readNum
                + ",isTop:" + isTop + ",subject:" + subject + ",pic:" + pic + ",pdate:" + pdate
                + ",comments:" + comments + ",brief:" + brief + ",userName:" + userName;
    }
}
