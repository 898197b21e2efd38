/*
 * Wraps a single doctor-profile record in a data field. The nested Data class holds the phone
 * price, sn, department, title, treated conditions, skill, hospital, fan count, brief, sign and
 * name. Data is Parcelable: writeToParcel writes its eleven fields in a fixed order, and the
 * package-private Parcel constructor reads them back in the same order. CREATOR is what Android
 * uses to rebuild Data from a Parcel. The outer class itself is not Parcelable, so only the Data
 * part can travel through a Parcel.
 */
package com.mirelor.askdoctor.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.bean.BaseBean;

public class DoctorDetail extends BaseBean {
    /**
     * Null until setData or some other assignment fills it, so callers of getData must be ready
     * for null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Declared as an inner class rather than a static one, so each Data instance is tied to an
     * enclosing DoctorDetail.
     */
    public class Data extends BaseBean implements Parcelable {

        /**
         * Kept as a string, not a number, so any price arithmetic needs parsing first.
         */
        private String docTelPrice;// 电话咨询的价格
        private String docSn;// 医生的sn
        private String docDepart;// 医生科室
        private String docTitle;// 医生职称
        private String docAchimt;// 诊治病症
        private String docSkill;// 专长
        private String docHos;// 医院
        /**
         * The only int among the eleven fields. It sits eighth in the parcel and is read and
         * written with readInt and writeInt.
         */
        private int docFans;// 粉丝
        private String docBak;// 简述
        private String docSign;
        private String docName;// 医生名称

        /**
         * Must mirror writeToParcel exactly: seven strings, one int for docFans, then three
         * strings. A mismatch in order or type misaligns every read after it.
         */
        Data(Parcel in) {
            this.docTelPrice = in.readString();
            this.docSn = in.readString();
            this.docDepart = in.readString();
            this.docTitle = in.readString();
            this.docAchimt = in.readString();
            this.docSkill = in.readString();
            this.docHos = in.readString();
            this.docFans = in.readInt();
            this.docBak = in.readString();
            this.docSign = in.readString();
            this.docName = in.readString();
        }

        /**
         * Returns 0 since no field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The Parcelable contract needs this public static CREATOR, and Android reads it to
         * rebuild Data objects from a Parcel.
         */
        public static final Creator<Data> CREATOR = new DoctorDetailDataCreator();

        /**
         * Instance method returning the shared static CREATOR, so it can only be called on an
         * existing Data.
         */
        public Creator<Data> getCREATOR() {
            return CREATOR;
        }

        public String getDocAchimt() {
            return docAchimt;
        }

        public String getDocBak() {
            return docBak;
        }

        public String getDocDepart() {
            return docDepart;
        }

        public int getDocFans() {
            return docFans;
        }

        public String getDocHos() {
            return docHos;
        }

        public String getDocName() {
            return docName;
        }

        public String getDocSign() {
            return docSign;
        }

        public String getDocSkill() {
            return docSkill;
        }

        public String getDocSn() {
            return docSn;
        }

        public String getDocTelPrice() {
            return docTelPrice;
        }

        public String getDocTitle() {
            return docTitle;
        }

        public void setDocAchimt(String docAchimt) {
            this.docAchimt = docAchimt;
        }

        public void setDocBak(String docBak) {
            this.docBak = docBak;
        }

        public void setDocDepart(String docDepart) {
            this.docDepart = docDepart;
        }

        public void setDocFans(int docFans) {
            this.docFans = docFans;
        }

        public void setDocHos(String docHos) {
            this.docHos = docHos;
        }

        public void setDocName(String docName) {
            this.docName = docName;
        }

        public void setDocSign(String docSign) {
            this.docSign = docSign;
        }

        public void setDocSkill(String docSkill) {
            this.docSkill = docSkill;
        }

        public void setDocSn(String docSn) {
            this.docSn = docSn;
        }

        public void setDocTelPrice(String docTelPrice) {
            this.docTelPrice = docTelPrice;
        }

        public void setDocTitle(String docTitle) {
            this.docTitle = docTitle;
        }

        @Override
        public String toString() {
            return "QuestionListItem--docTelPrice:" + docTelPrice + ",docSn:" + docSn
                    + ",docDepart:" + docDepart + ",docTitle:" + docTitle + ",docAchimt:"
                    + docAchimt + ",docSkill:" + docSkill + ",docHos:" + docHos + ",docFans:"
                    + docFans + ",docBak:" + docBak + ",docSign:" + docSign + ",docName:" + docName;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(docTelPrice);
            out.writeString(docSn);
            out.writeString(docDepart);
            out.writeString(docTitle);
            out.writeString(docAchimt);
            out.writeString(docSkill);
            out.writeString(docHos);
            out.writeInt(docFans);
            out.writeString(docBak);
            out.writeString(docSign);
            out.writeString(docName);
        }

    }

}
