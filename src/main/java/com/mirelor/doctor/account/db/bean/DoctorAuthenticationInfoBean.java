/*
 * Moves one record of twelve text fields and a boolean confirmation flag between four forms: an
 * SQLite row, ContentValues, a Parcel and a JSONObject. getCreateSql defines the table, getValues
 * and getValuesFromCursor write and read its rows, writeToParcel and the Parcel constructor carry
 * the bean across components, and fromJSON builds one from parsed JSON. The flag is the only
 * non-text value. It is stored as INTEGER 1 or 0, parcelled as an int, and read from JSON as the
 * string "1". ModelBase state is handled first in each persistence path through super calls.
 */
package com.mirelor.doctor.account.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.mirelor.app.AppDebugMode;
import com.mirelor.common.database.model.ModelBase;

import org.json.JSONObject;

public class DoctorAuthenticationInfoBean extends ModelBase {
    public static final String TABLE = "DNU_doctor_authen_table";
    /**
     * Log tag used only by getCreateSql's developer-mode output.
     */
    private static final String TAG = "DoctorAuthenticationInfoBean";
    public static final Parcelable.Creator<DoctorAuthenticationInfoBean> CREATOR = new
            DoctorAuthenticationInfoBeanCreator();

    private String sn;
    private String name;
    private String city;
    private String hospital;
    private String department;
    private String certificate;
    private String certificatePic;
    private String title;
    private String titlePic;
    private String gesture;
    private String bank;

    /**
     * A bean from the no-arg constructor, or from a row without a confirmation column, stays
     * false.
     */
    private boolean isConfirmation = false;
    private String code;

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getCertificatePic() {
        return certificatePic;
    }

    public void setCertificatePic(String certificatePic) {
        this.certificatePic = certificatePic;
    }

    public String getTitlePic() {
        return titlePic;
    }

    public void setTitlePic(String titlePic) {
        this.titlePic = titlePic;
    }

    public String getGesture() {
        return gesture;
    }

    public void setGesture(String gesture) {
        this.gesture = gesture;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public boolean isConfirmation() {
        return isConfirmation;
    }

    public void setConfirmation(boolean confirmation) {
        isConfirmation = confirmation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Plain factory that getFromCursor uses.
     */
    public static DoctorAuthenticationInfoBean newInstance() {
        return new DoctorAuthenticationInfoBean();
    }

    @Override
    public int describeContents() {

        // Reports whatever ModelBase reports; this class writes no file descriptors of its own.
        return super.describeContents();
    }

    /**
     * The caller must have positioned the cursor on a row. Columns the projection lacks keep their
     * defaults: null for text, false for the flag.
     */
    public static DoctorAuthenticationInfoBean getFromCursor(Cursor c) {

        DoctorAuthenticationInfoBean authorization = DoctorAuthenticationInfoBean
                .newInstance();

        authorization.getValuesFromCursor(c);

        return authorization;
    }

    @Override
    public ContentValues getValues() {
        // Text fields are put only when non-null, so in an update a null field leaves its stored
        // column unchanged.
        ContentValues b = super.getValues();

        if (this.name != null)
            b.put("name", this.name);
        if (this.sn != null)
            b.put("sn", this.sn);
        if (this.city != null)
            b.put("city", this.city);
        if (this.hospital != null)
            b.put("hospital", this.hospital);
        if (this.department != null)
            b.put("department", this.department);
        if (this.certificate != null)
            b.put("certificate", this.certificate);
        if (this.certificatePic != null)
            b.put("certificatePic", this.certificatePic);
        if (this.title != null)
            b.put("title", this.title);
        if (this.titlePic != null)
            b.put("titlePic", this.titlePic);
        if (this.gesture != null)
            b.put("gesture", this.gesture);
        if (this.bank != null)
            b.put("bank", this.bank);
        // The flag is put on every call as 1 or 0. Any write through these values therefore
        // overwrites the stored flag, even when the bean came from a partial cursor and held only
        // the default false.
        b.put("confirmation", this.isConfirmation() ? 1 : 0);
        if (this.code != null)
            b.put("code", this.code);
        return b;
    }

    @Override
    public void getValuesFromCursor(Cursor c) {

        super.getValuesFromCursor(c);

        // Each lookup tolerates a missing column: getColumnIndex gives -1 and the setter is
        // skipped.
        int index = c.getColumnIndex("name");
        if (index > -1)
            setName(c.getString(index));

        index = c.getColumnIndex("sn");
        if (index > -1)
            setSn(c.getString(index));
        index = c.getColumnIndex("city");
        if (index > -1)
            setCity(c.getString(index));
        index = c.getColumnIndex("hospital");
        if (index > -1)
            setHospital(c.getString(index));
        index = c.getColumnIndex("department");
        if (index > -1)
            setDepartment(c.getString(index));
        index = c.getColumnIndex("certificate");
        if (index > -1)
            setCertificate(c.getString(index));
        index = c.getColumnIndex("certificatePic");
        if (index > -1)
            setCertificatePic(c.getString(index));
        index = c.getColumnIndex("title");
        if (index > -1)
            setTitle(c.getString(index));
        index = c.getColumnIndex("titlePic");
        if (index > -1)
            setTitlePic(c.getString(index));
        index = c.getColumnIndex("gesture");
        if (index > -1)
            setGesture(c.getString(index));

        index = c.getColumnIndex("bank");
        if (index > -1)
            setBank(c.getString(index));

        index = c.getColumnIndex("confirmation");
        // Any non-zero integer counts as confirmed, which matches the 1 or 0 written by getValues.
        if (index > -1)
            setConfirmation(c.getInt(index) != 0);
        index = c.getColumnIndex("code");
        if (index > -1)
            setCode(c.getString(index));
    }

    public static String getCreateSql() {
        StringBuilder createStringBuilder = new StringBuilder();
        // There is no IF NOT EXISTS, so running this against a database that already has the table
        // raises an SQLite error.
        createStringBuilder.append("CREATE TABLE ");
        createStringBuilder.append(TABLE);
        createStringBuilder.append(" (");
        // getCommSql's text is followed directly by "name TEXT,", so it must end in a comma or be
        // empty.
        createStringBuilder.append(getCommSql());

        createStringBuilder.append("name").append(" TEXT,");
        createStringBuilder.append("sn").append(" TEXT,");
        createStringBuilder.append("city").append(" TEXT,");
        createStringBuilder.append("hospital").append(" TEXT,");
        createStringBuilder.append("department").append(" TEXT,");
        createStringBuilder.append("certificate").append(" TEXT,");
        createStringBuilder.append("certificatePic").append(" TEXT,");
        createStringBuilder.append("title").append(" TEXT,");
        createStringBuilder.append("titlePic").append(" TEXT,");
        createStringBuilder.append("gesture").append(" TEXT,");
        createStringBuilder.append("bank").append(" TEXT,");
        // Holds the flag as 1 or 0, as written by getValues.
        createStringBuilder.append("confirmation").append(" INTEGER,");
        createStringBuilder.append("code").append(" TEXT ");
        createStringBuilder.append(")");
        // The statement is logged only in developer mode; the returned SQL is the same either way.
        if (AppDebugMode.isDevelopeMode()) {
            Log.d(TAG, createStringBuilder.toString());
        }
        return createStringBuilder.toString();
    }

    @Override
    public String toString() {
        // The flag appears unquoted, and null text fields print as null.
        return "DoctorAuthenticationInfoBean{" +
                "sn='" + sn + '\'' +
                ", name='" + name + '\'' +
                ", city='" + city + '\'' +
                ", hospital='" + hospital + '\'' +
                ", department='" + department + '\'' +
                ", certificate='" + certificate + '\'' +
                ", certificatePic='" + certificatePic + '\'' +
                ", title='" + title + '\'' +
                ", titlePic='" + titlePic + '\'' +
                ", gesture='" + gesture + '\'' +
                ", bank='" + bank + '\'' +
                ", isConfirmation=" + isConfirmation +
                ", code='" + code + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // After the super call the order is sn, the flag as an int, then the remaining eleven
        // strings ending with code. The int therefore sits second rather than in field order, and
        // the Parcel constructor must read it there.
        super.writeToParcel(out, flags);

        out.writeString(this.sn);
        out.writeInt(isConfirmation ? 1 : 0);
        out.writeString(this.name);
        out.writeString(this.city);
        out.writeString(this.hospital);
        out.writeString(this.department);
        out.writeString(this.certificate);
        out.writeString(this.certificatePic);
        out.writeString(this.title);
        out.writeString(this.titlePic);
        out.writeString(this.gesture);
        out.writeString(this.bank);
        out.writeString(this.code);
    }

    /**
     * Must read exactly what writeToParcel wrote: super state, sn, the int flag (non-zero means
     * true), then name through code.
     */
    public DoctorAuthenticationInfoBean(Parcel source) {
        super(source);

        this.sn = source.readString();
        this.isConfirmation = source.readInt() != 0;
        this.name = source.readString();
        this.city = source.readString();
        this.hospital = source.readString();
        this.department = source.readString();
        this.certificate = source.readString();
        this.certificatePic = source.readString();
        this.title = source.readString();
        this.titlePic = source.readString();
        this.gesture = source.readString();
        this.bank = source.readString();
        this.code = source.readString();
    }
    public DoctorAuthenticationInfoBean() {
        super();
    }

    public static DoctorAuthenticationInfoBean fromJSON(JSONObject o) {
        // A null object yields null rather than an empty bean.
        if (o == null) return null;

        DoctorAuthenticationInfoBean b = new DoctorAuthenticationInfoBean();

        // optString returns "" for a missing key, so absent fields become empty strings, not null.
        // getValues then puts "" for them, which overwrites stored text on an update.
        String name             = o.optString("name");
        String sn               = o.optString("sn");
        String city             = o.optString("city");
        String hospital         = o.optString("hospital");
        String department       = o.optString("department");
        String certificate      = o.optString("certificate");
        String certificatePic   = o.optString("certificatePic");
        String title            = o.optString("title");
        String titlePic         = o.optString("titlePic");
        String gesture          = o.optString("gesture");
        String bank             = o.optString("bank");
        String confirmation     = o.optString("confirmation");
        String code             = o.optString("code");

        b.setName(name);
        b.setSn(sn);
        b.setCity(city);
        b.setHospital(hospital);
        b.setDepartment(department);
        b.setCertificate(certificate);
        b.setCertificatePic(certificatePic);
        b.setTitle(title);
        b.setTitlePic(titlePic);
        b.setGesture(gesture);
        b.setBank(bank);
        // Only the text "1" after trimming confirms. For example, " 1 " gives true, while "true",
        // "0" or a missing key (which optString turns into "") gives false.
        if(confirmation!=null) {
            b.setConfirmation("1".equals(confirmation.trim()));
        }
        b.setCode(code);

        return b;
    }
}
