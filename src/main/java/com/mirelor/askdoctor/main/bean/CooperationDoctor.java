/*
 * Carries one doctor's hospital, name, id, sn, title, department and an integer hot value, and
 * lets it cross Android component boundaries as a Parcelable. writeToParcel flattens the seven
 * fields in a fixed order. The package-private Parcel constructor reads them back in that same
 * order. The static CREATOR is the object Android looks up to rebuild instances from a Parcel.
 */
package com.mirelor.askdoctor.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.bean.BaseBean;

/**
 * <p/>
 * 类信息——合作医生
 */
public class CooperationDoctor extends BaseBean implements Parcelable {
    private String docHos;// 医生所在的医院
    private String docName;// 医生名称
    private String docId;// 医生的id，详细
    private String docSn;// 医生的sn，详细
    private String docTitle;// 医生的职称，详细
    private String depart;// 医生的科室，详细
    /**
     * The only field written with writeInt rather than writeString, and it comes last in the
     * parcel.
     */
    private int hot;

    /**
     * Reads strictly in the order writeToParcel writes: six strings, then one int. Adding,
     * removing or reordering a field on one side but not the other shifts every later read.
     */
    CooperationDoctor(Parcel in) {
        this.docHos = in.readString();
        this.docName = in.readString();
        this.docId = in.readString();
        this.docSn = in.readString();
        this.docTitle = in.readString();
        this.depart = in.readString();
        this.hot = in.readInt();
    }

    public CooperationDoctor(String docHos, String docName, String docId,
                             String docSn, String docTitle, String depart, int hot) {
        super();
        this.docHos = docHos;
        this.docName = docName;
        this.docId = docId;
        this.docSn = docSn;
        this.docTitle = docTitle;
        this.depart = depart;
        this.hot = hot;
    }

    /**
     * Static accessor that returns the same shared CREATOR instance on every call.
     */
    public static Creator<CooperationDoctor> getCREATOR() {
        return CREATOR;
    }

    public String getDepart() {
        return depart;
    }

    public String getDocHos() {
        return docHos;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public String getDocSn() {
        return docSn;
    }

    public String getDocTitle() {
        return docTitle;
    }

    public int getHot() {
        return hot;
    }

    public void setDepart(String depart) {
        this.depart = depart;
    }

    public void setDocHos(String docHos) {
        this.docHos = docHos;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocSn(String docSn) {
        this.docSn = docSn;
    }

    public void setDocTitle(String docTitle) {
        this.docTitle = docTitle;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    @Override
    public String toString() {
        return "QuestionListItem--docHos:" + docHos + ",docName:" + docName + ",docId:" + docId
                + ",docSn:" + docSn + ",docTitle:" + docTitle + ",depart:" + depart + ",hot:" + hot;
    }

    /**
     * Returns 0 because every field is a string or an int, none of them a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(docHos);
        out.writeString(docName);
        out.writeString(docId);
        out.writeString(docSn);
        out.writeString(docTitle);
        out.writeString(depart);
        out.writeInt(hot);
    }

    /**
     * The Parcelable contract requires this public static CREATOR field, and Android reads it by
     * name when unparceling. Without it, reading a CooperationDoctor from a Parcel throws.
     */
    public static final Creator<CooperationDoctor> CREATOR = new CooperationDoctorCreator();

}
