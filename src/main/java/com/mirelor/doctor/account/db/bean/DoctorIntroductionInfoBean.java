/*
 * Persists one record of six text fields in an SQLite table and builds or refreshes it from JSON.
 * getCreateSql defines the table, and getValues and getValuesFromCursor write and read its rows.
 * fromJSON turns a JSONObject into a new bean, and setModel parses JSON text and copies four of
 * those fields onto an existing bean. ModelBase state is handled first through super calls in the
 * row paths.
 */
package com.mirelor.doctor.account.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.mirelor.app.AppDebugMode;
import com.mirelor.common.database.model.ModelBase;

import org.json.JSONObject;

public class DoctorIntroductionInfoBean extends ModelBase {

    public static final String TABLE = "DNU_doctor_introduction_table";
    /**
     * Log tag for getCreateSql's developer-mode output.
     */
    private static final String TAG = "DoctorIntroductionInfoBean";

    private String sn;
    private String signature;
    private String field;
    private String introduction;
    private String academic;
    private String code;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getAcademic() {
        return academic;
    }

    public void setAcademic(String academic) {
        this.academic = academic;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Fills a new bean from the cursor's current row, which the caller must have positioned;
     * columns the projection lacks stay null.
     */
    public static DoctorIntroductionInfoBean getFromCursor(Cursor c) {

        DoctorIntroductionInfoBean authorization = DoctorIntroductionInfoBean
                .newInstance();

        authorization.getValuesFromCursor(c);

        return authorization;
    }

    public static DoctorIntroductionInfoBean newInstance() {
        return new DoctorIntroductionInfoBean();
    }

    @Override
    public ContentValues getValues() {
        // Null fields are skipped, so an update leaves those columns untouched, while empty
        // strings coming from fromJSON are written.
        ContentValues b = super.getValues();

        if (this.sn != null)
            b.put("sn", this.sn);
        if (this.signature != null)
            b.put("signature", this.signature);
        if (this.field != null)
            b.put("field", this.field);
        if (this.introduction != null)
            b.put("introduction", this.introduction);
        if (this.academic != null)
            b.put("academic", this.academic);
        if (this.code != null)
            b.put("code", this.code);

        return b;
    }

    @Override
    public void getValuesFromCursor(Cursor c) {

        super.getValuesFromCursor(c);

        // getColumnIndex returns -1 for an absent column and the setter is then skipped. The read
        // order does not matter because each column feeds its own setter.
        int index = c.getColumnIndex("sn");
        if (index > -1)
            setSn(c.getString(index));
        index = c.getColumnIndex("signature");
        if (index > -1)
            setSignature(c.getString(index));
        index = c.getColumnIndex("field");
        if (index > -1)
            setField(c.getString(index));
        index = c.getColumnIndex("academic");
        if (index > -1)
            setAcademic(c.getString(index));
        index = c.getColumnIndex("introduction");
        if (index > -1)
            setIntroduction(c.getString(index));

        index = c.getColumnIndex("code");
        if (index > -1)
            setCode(c.getString(index));
    }

    public static String getCreateSql() {
        StringBuilder createStringBuilder = new StringBuilder();
        // There is no IF NOT EXISTS, so running this when the table already exists raises an
        // SQLite error.
        createStringBuilder.append("CREATE TABLE ");
        createStringBuilder.append(TABLE);
        createStringBuilder.append(" (");
        // getCommSql's output is followed directly by "sn TEXT,", so it must end in a comma or be
        // empty.
        createStringBuilder.append(getCommSql());
        createStringBuilder.append("sn").append(" TEXT,");
        createStringBuilder.append("signature").append(" TEXT,");
        createStringBuilder.append("field").append(" TEXT,");
        createStringBuilder.append("introduction").append(" TEXT,");
        createStringBuilder.append("academic").append(" TEXT,");
        createStringBuilder.append("code").append(" TEXT ");
        createStringBuilder.append(")");
        if (AppDebugMode.isDevelopeMode()) {
            Log.d(TAG, createStringBuilder.toString());
        }
        return createStringBuilder.toString();
    }

    /**
     * Copies the introduction fields of the server's JSON text into this bean.
     */
    public void setModel(String json) throws org.json.JSONException {
        // Malformed text makes the JSONObject constructor throw before any field changes, so the
        // bean stays as it was. sn and code are not copied and keep their current values even when
        // the JSON carries them. A missing key overwrites its field with "" because fromJSON uses
        // optString.
        DoctorIntroductionInfoBean b = fromJSON(new JSONObject(json));
        setSignature(b.getSignature());
        setField(b.getField());
        setIntroduction(b.getIntroduction());
        setAcademic(b.getAcademic());
    }

    public static DoctorIntroductionInfoBean fromJSON(JSONObject o) {
        // A null object yields null rather than an empty bean.
        if (o == null) return null;

        DoctorIntroductionInfoBean b = new DoctorIntroductionInfoBean();

        // optString gives "" for an absent key, so every field of the new bean is non-null and
        // getValues will put all six.
        String signature = o.optString("signature");
        String sn = o.optString("sn");
        String field = o.optString("field");
        String introduction = o.optString("introduction");
        String academic =o.optString("academic");
        String code = o.optString("code");

        b.setSignature(signature);
        b.setSn(sn);
        b.setField(field);
        b.setIntroduction(introduction);
        b.setAcademic(academic);
        b.setCode(code);

        return b;
    }
}
