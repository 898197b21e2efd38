/*
 * Holds one entry of the patient table (a patient, a cared-for patient or a stranger) and converts
 * it between four forms: server JSON through three parsers, database rows through getValues and
 * getValuesFromCursor, Parcels, and counts merged from ModelPatientsData. The isPatient and
 * amICare flags are stored together as one relation code, written by getRealtion and read back by
 * setRelation. equals and hashCode both identify an entry by the inherited uid and did pair.
 * Setting name or remarks through their setters also recomputes the matching spell field.
 */
package com.mirelor.doctor.patients.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.db.bean.LevelType;

import org.json.JSONObject;

/**
 * 病人相关信息
 *
 */
public class ModelPatient extends ModelDataBase {
    private String name;
    private String remarks;
    private String num;
    private String newData;
    private String low;
    private String hig;
    /**
     * Defaults to LevelType.ONE, so an entry parsed without a level still has a type id for
     * writeToParcel.
     */
    private LevelType level = LevelType.ONE;
    private String signature;
    private String spell;
    private String remarkSpell;
    /**
     * 是否是患者
     */
    private boolean isPatient;
    /**
     * 是否是我的患者
     */
    private boolean isMyPatient;
    /**
     * 扩展信息
     */
    private String extra;
    /**
     * 是否选中
     */
    private boolean isChecked;
    /**
     * Has no column of its own; it is stored only inside the relation code together with
     * isPatient.
     */
    private boolean amICare;
    /**
     * 关系请求状态，不大于0时为患者
     */
    private int request;
    /**
     * 删除标记
     */
    private int del;
    /**
     * Filled from JSON and from the version column; PatientDao.queryMaxVersion reads the largest
     * stored value per owner.
     */
    private int version;


    //Table
    public static final String TABLE = "patients_table";

    //备份表
    public static final String BACKUP_TABLE = "patients_backup_table";

    public static final Parcelable.Creator<ModelPatient> CREATOR = new ModelPatientCreator();

    public ModelPatient() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them, after the base class has read
     * its own. Changing either side alone shifts every later value. Booleans travel as ints, and
     * any positive int means true.
     */
    ModelPatient(Parcel in) {
        super(in);
        this.name = in.readString();
        this.remarks = in.readString();
        this.num = in.readString();
        this.low = in.readString();
        this.hig = in.readString();
        this.level = LevelType.getLevelTypeById(in.readInt());
        this.signature = in.readString();
        this.isPatient = in.readInt() > 0;
        this.isMyPatient = in.readInt() > 0;
        this.extra = in.readString();
        this.isChecked = in.readInt() > 0;
        this.amICare = in.readInt() > 0;
    }

    /**
     * 增加版本列
     *
     * @return
     */
    public static String addVersionColumn() {
        // Needed for existing tables because getCreateSql declares no version column.
        return "ALTER TABLE " + TABLE + " ADD version TEXT;";
    }

    /**
     * 增加新数据列
     * @return
     */
    public static String addNewDataColumn() {
        // Needed for existing tables because getCreateSql declares no newdata column, while
        // getValues and getValuesFromCursor use it.
        return "ALTER TABLE " + TABLE + " ADD newdata TEXT;";
    }

    /**
     * 获取创建表的sql
     *
     * @return
     */
    public static String getCreateSql() {
        // The shared columns come from ModelDataBase.getCommSql(), which must end with a separator
        // for the concatenation to be valid SQL. relation holds the code produced by getRealtion.
        return " CREATE TABLE IF NOT EXISTS " + "patients_table" + "("
                + ModelDataBase.getCommSql() + "name VARCHAR,remarks VARCHAR,num VARCHAR,"
                + "low VARCHAR,"
                + "hig VARCHAR,"
                + "relation INT,"
                + "extra VARCHAR)";
    }

    /**
     * 取出患者关系
     *
     * @return
     */
    private int getRealtion() {
        // Encodes the two flags as one code. Patient and cared-for gives 2, patient only gives 1,
        // and not a patient gives 3. PatientDao filters on these values: relation < 3 or <> 3 for
        // non-strangers, and = 3 for strangers.
        if (isPatient) {
            if (isAmICare()) {
                // 是患者，是我看护的人
                return 2;
            } else {
                // 是患者，不是我看护的人
                return 1;
            }
        } else {
            return 3;
        }
    }

    /**
     * 设置患者关系
     *
     * @param relation
     */
    private void setRelation(int relation) {
        // Inverse of getRealtion for values read from the relation column. Any value other than 1
        // or 2 counts as a stranger. For 1 and for strangers, amICare keeps its current value,
        // which is false on a freshly created object.
        if (relation == 1) {
            // 患者，不是我看护的人
            setIsPatient(true);
        } else if (relation == 2) {
            // 是患者，是我看护的人
            setIsPatient(true);
            setAmICare(true);
        } else {
            // 陌生人
            setIsPatient(false);
        }
    }


    public static String getCopyTableSql() {
        StringBuilder sb = new StringBuilder();
        // CREATE TABLE ... AS SELECT copies the columns and rows of the live table. Without IF NOT
        // EXISTS, SQLite raises an error if the backup table already exists.
        sb.append(" CREATE TABLE ").append(ModelPatient.BACKUP_TABLE).append(" AS SELECT * FROM ").append(ModelPatient.TABLE);
        return sb.toString();
    }

    @Override
    public boolean equals(Object object) {
        // When the base equals says no, this falls back to comparing uid and did. Both values must
        // be non-null on both objects and equal. hashCode is built from the same pair.
        boolean identical = super.equals(object);
        if (identical) {
            return true;
        } else {
            ModelPatient other = (ModelPatient) object;
            return other != null && other.getUid() != null && this.getUid() != null &&
                    other.getDid() != null && this.getDid() != null && other.getUid().equals(this.getUid()) && other.getDid().equals(this.getDid());
        }
    }

    public int getDel() {
        return del;
    }

    /**
     * 取出详情Json的值
     *
     * @param jObject
     */
    public void getDetailsValuesFromJson(JSONObject jObject) {
        // Parses a detail response. Absent keys leave fields untouched. Both spellings isPatient
        // and ispatient are accepted, and the lowercase one is checked second, so it wins:
        // {isPatient:1, ispatient:0} gives false.
        if (jObject == null) {
            return;
        }
        if (jObject.has("isPatient")) {
            setIsPatient(jObject.optInt("isPatient") == 1);
        }
        if (jObject.has("ispatient")) {
            setIsPatient(jObject.optInt("ispatient") == 1);
        }
        if (jObject.has("name")) {
            // The name is trimmed here and in the search parser, but not in getValuesFromJson.
            setName(jObject.optString("name").trim());
        }
        if (jObject.has("level")) {
            setLevel(LevelType.getLevelTypeById(jObject.optInt("level")));
        }
        if (jObject.has("signature")) {
            setSignature(jObject.optString("signature"));
        }
        if (jObject.has("remark")) {
            setRemarks(jObject.optString("remark"));
        }
        if (jObject.has("amICare")) {
            // Here amICare is true only for the text "true", which optString also returns for a
            // JSON boolean true. getValuesFromJson expects "1" instead.
            setAmICare("true".equals(jObject.optString("amICare")));
        }
    }

    public String getExtra() {
        return extra;
    }

    public String getHig() {
        // A null value reads as "0" here and in getLow and getNum. As a result,
        // PatientDao.insertPatient, which copies these values from a stored row, never passes on
        // null for them.
        if (hig == null) {
            return "0";
        } else {
            return hig;
        }
    }

    public LevelType getLevel() {
        return level;
    }

    public String getLow() {
        if (low == null) {
            return "0";
        } else {
            return low;
        }
    }

    public String getName() {
        return name;
    }

    public String getNewData() {
        return newData;
    }

    public String getNum() {
        if (num == null) {
            return "0";
        } else {
            return num;
        }
    }

    public String getRemarkSpell() {
        return remarkSpell;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getRequest() {
        return request;
    }

    public void getSearchValuesFromJson(JSONObject jObject) {
        // Parses a search result: sn becomes did and user becomes name. Unlike the other parsers,
        // missing is and ismy keys reset isPatient and isMyPatient to false instead of keeping
        // earlier values. Any nonzero value means true.
        if (jObject.has("sn")) {
            setDid(jObject.optString("sn"));
        }
        if (jObject.has("user")) {
            setName(jObject.optString("user").trim());
        }
        if (jObject.has("is")) {
            setIsPatient(jObject.optInt("is") == 0 ? false : true);
        } else {
            setIsPatient(false);
        }
        if (jObject.has("ismy")) {
            setMy(jObject.optInt("ismy") == 0 ? false : true);
        } else {
            setMy(false);
        }
    }

    public String getSignature() {
        return signature;
    }

    public String getSpell() {
        return spell;
    }

    public void getValueFromData(ModelPatientsData patientData) {
        // Merges fresh counts into the stored ones, and newData accumulates any growth in num.
        // Example: num "5", newData "2" and nNum 8 give newData "5" (2 + 8 - 5) and num "8". With
        // equal counts, newData is only seeded with nNum when it is null. When nNum drops, newData
        // is kept as it is and num still falls to nNum.
        if (patientData == null) {
            return;
        }
        int nNum = patientData.getNum();
        // num and newData must hold integer text; otherwise Integer.valueOf throws
        // NumberFormatException.
        int oldNum = num == null ? 0 : Integer.valueOf(num);
        if (oldNum == nNum) {
            if (newData == null) {
                setNewData(nNum + "");
            }
        } else if (nNum > oldNum) {
            int oldData = newData == null ? 0 : Integer.valueOf(newData);
            setNewData((oldData + (nNum - oldNum)) + "");
        }

        setNum(nNum + "");

        // hig and low are overwritten on every call, not merged.
        setHig(patientData.getHig() + "");

        setLow(patientData.getLow() + "");
    }

    @Override
    public ContentValues getValues() {
        // relation is derived from the flags at write time. level, signature, isMyPatient and
        // isChecked are not stored, and amICare survives only through relation.
        ContentValues values = super.getValues();
        values.put("name", this.name);
        values.put("remarks", this.remarks);
        values.put("num", this.num);
        values.put("low", this.low);
        values.put("hig", this.hig);
        values.put("relation", getRealtion());
        values.put("extra", this.extra);
        values.put("newdata", this.newData);
        values.put("version", this.version);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // Each column is read only if the cursor has it, since getColumnIndex returns -1
        // otherwise. This lets partial projections, and tables that lack the added newdata or
        // version columns, still load.
        super.getValuesFromCursor(cursor);
        int index = cursor.getColumnIndex("name");
        if (index > -1) {
            setName(cursor.getString(index));
        }
        index = cursor.getColumnIndex("remarks");
        if (index > -1) {
            setRemarks(cursor.getString(index));
        }
        index = cursor.getColumnIndex("num");
        if (index > -1) {
            setNum(cursor.getString(index));
        }
        index = cursor.getColumnIndex("newdata");
        if (index > -1) {
            setNewData(cursor.getString(index));
        }
        index = cursor.getColumnIndex("hig");
        if (index > -1) {
            setHig(cursor.getString(index));
        }
        index = cursor.getColumnIndex("low");
        if (index > -1) {
            setLow(cursor.getString(index));
        }
        index = cursor.getColumnIndex("relation");
        // Decoded through setRelation into isPatient and amICare.
        if (index > -1) {
            setRelation(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("extra");
        if (index > -1) {
            setExtra(cursor.getString(index));
        }
        index = cursor.getColumnIndex("version");
        if (index > -1) {
            setVersion(cursor.getInt(index));
        }
    }

    /**
     * List parser. sn maps to did, and amICare is true only for "1". A request of zero or below
     * marks a patient; a positive request, for example 1, marks a non-patient, stored later as
     * relation 3. Absent keys leave fields unchanged.
     */
    public void getValuesFromJson(JSONObject jObject) {
        if (jObject == null) {
            return;
        }
        if (jObject.has("name")) {
            setName(jObject.optString("name"));
        }
        if (jObject.has("remarks")) {
            setRemarks(jObject.optString("remarks"));
        }
        if (jObject.has("sn")) {
            setDid(jObject.optString("sn"));
        }
        if (jObject.has("amICare")) {
            setAmICare(jObject.optString("amICare").equals("1"));
        }
        if (jObject.has("version")){
            setVersion(jObject.optInt("version"));
        }
        if (jObject.has("request")) {
            int request = jObject.optInt("request");
            setRequest(request);
            setIsPatient(request <= 0);
        }
        if (jObject.has("del")){
            setDel(jObject.optInt("del"));
        }
        if (jObject.has("extra")) {
            setExtra(jObject.optString("extra"));
        }
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        // Built from the same uid and did that equals compares, so equal entries hash alike.
        return NetworkUtils.getHashCode(getUid(), new String[]{getDid()});
    }

    public boolean isAmICare() {
        return amICare;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isMy() {
        return isMyPatient;
    }

    /**
     * 判断此病人是否为患者
     *
     * @return
     */
    public boolean isPatient() {
        return isPatient;
    }

    public void setAmICare(boolean amICare) {
        this.amICare = amICare;
    }

    public void setDel(int del) {
        this.del = del;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setHig(String hig) {
        this.hig = hig;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setIsPatient(boolean isPatient) {
        this.isPatient = isPatient;
    }

    public void setLevel(LevelType level) {
        this.level = level;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setMy(boolean isMy) {
        this.isMyPatient = isMy;
    }

    public void setName(String name) {
        // spell is recomputed with StringUtils.getPinYin on each call, so setting name here keeps
        // the two in step. setRemarks does the same for remarkSpell.
        this.name = name;
        this.spell = StringUtils.getPinYin(name);
    }

    public void setNewData(String newData) {
        this.newData = newData;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPatient(boolean isPatient) {
        this.isPatient = isPatient;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
        this.remarkSpell = StringUtils.getPinYin(remarks);
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    @Override
    public String toString() {
        return "ModelPatient{" +
                "name='" + name + '\'' +
                ", remarks='" + remarks + '\'' +
                ", num='" + num + '\'' +
                ", low='" + low + '\'' +
                ", hig='" + hig + '\'' +
                ", level=" + level +
                ", signature='" + signature + '\'' +
                ", spell='" + spell + '\'' +
                ", isPatient=" + isPatient +
                "uid" + getUid() +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must write in the same order that the Parcel constructor reads. level must be non-null
        // here because its type id is written.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.name);
        parcel.writeString(this.remarks);
        parcel.writeString(this.num);
        parcel.writeString(this.low);
        parcel.writeString(this.hig);
        parcel.writeInt(this.level.getTypeId());
        parcel.writeString(this.signature);
        parcel.writeInt(this.isPatient ? 1 : 0);
        parcel.writeInt(this.isMyPatient ? 1 : 0);
        parcel.writeString(this.extra);
        parcel.writeInt(this.isChecked ? 1 : 0);
        parcel.writeInt(this.amICare ? 1 : 0);
    }

}
