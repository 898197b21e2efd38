/*
 * Maps a user's profile to and from the SQLite table "user_info". getCreateSql builds the table
 * without ModelBase's common columns, and three ALTER statements add treat, Health and hospital
 * for schema upgrades. fromCursor reads a row, fromJSON reads a server object whose keys differ
 * from the column names (name, diabetes, method, pic), and getContentValues writes the fields back
 * as columns. All three paths set the same fields, so a new column must be added to each of them.
 */
package com.mirelor.user.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mirelor.common.database.model.ModelBase;

import org.json.JSONObject;

/**
 * 用户基本信息数据表<br>
 * 包含了用户基本信息的相关数据属性。
 */
public class UserInfo extends ModelBase {

    /** 数据表名 */
    public static final String TABLE = "user_info";

    /**
     * 获取数据表创建SQL语句
     * @return 创建数据表的SQL语句
     */
    public static String getCreateSql() {
        StringBuffer localStringBuffer = new StringBuffer();
        // Unlike UserBehavior, no common columns from the base class are included; the table has
        // only these twelve columns until the ALTER statements run.
        localStringBuffer.append("CREATE TABLE ").append(TABLE).append(" (").append("real_name TEXT,")
        .append("sn TEXT,")
        .append("gender INTEGER,")
        .append("birth LONG,")
        .append("height INTEGER,")
        .append("weight INTEGER,")
        .append("dmtype INTEGER,")
        .append("diagnosis LONG,")
        .append("complication TEXT,")
        .append("sign TEXT,")
        .append("sports INTEGER,")
        .append("code TEXT)");
        return localStringBuffer.toString();
    }

    /**
     * 更新数据表的sql语句(新增属性treat)
     */
    public static String addTreatColumn(){
        // Adds the treat column that fromCursor reads and getContentValues writes.
        return "ALTER TABLE "+TABLE
                +" ADD treat INTEGER;";
    }

    /**
     * 更新数据表的sql语句(新增属性health)
     */
    public static String addHealthColumn(){
        // The column is spelled "Health". fromCursor and getContentValues use the same spelling,
        // and SQLite treats column names without regard to case anyway.
        return "ALTER TABLE "+TABLE
                +" ADD Health TEXT;";
    }

    /**
     * Adds the hospital column, which holds the value fromJSON reads from the "hospital" key.
     */
    public static String addHospitalColumn() {
        return "ALTER TABLE "+TABLE
                +" ADD hospital TEXT;";
    }

    public static String getTable() {
        return TABLE;
    }

    /** 默认性别 */
    public static final int DEFAULT_GENDER = 1;
    /** 默认身高 */
    public static final int DEFAULT_HEIGHT = 170;
    /** 默认年龄 */
    public static final int DEFAULT_AGE = 45;
    /** 默认体重 */
    public static final int DEFAULT_WEIGHT = 65;
    public static final int DEFAULT_SPORT = 1;

    /**
     * A null cursor gives null. Otherwise it reads the cursor's current row, so the caller must
     * have moved the cursor onto a row first. Columns the query did not select leave their fields
     * at 0 or null.
     */
    public static UserInfo fromCursor(final Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        final UserInfo userInfo = new UserInfo();
        int index = cursor.getColumnIndex("real_name");

        if (index > -1) {
            userInfo.setRealName(cursor.getString(index));
        }

        index = cursor.getColumnIndex("gender");
        if (index > -1) {
            userInfo.setGender(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("birth");
        if (index > -1) {
            userInfo.setBirth(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("height");
        if (index > -1) {
            userInfo.setHeight(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("weight");
        if (index > -1) {
            userInfo.setWeight(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("dmtype");
        if (index > -1) {
            userInfo.setDmType(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("diagnosis");
        if (index > -1) {
            userInfo.setDiagnosis(cursor.getLong(index));
        }

        index = cursor.getColumnIndex("complication");
        if (index > -1) {
            userInfo.setComplication(cursor.getString(index));
        }

        index = cursor.getColumnIndex("sign");
        if (index > -1) {
            userInfo.setSignature(cursor.getString(index));
        }

        index = cursor.getColumnIndex("sports");
        if (index > -1) {
            userInfo.setSport(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("code");
        if (index > -1) {
            userInfo.setCode(cursor.getString(index));
        }

        index = cursor.getColumnIndex("sn");
        if (index > -1) {
            userInfo.setSn(cursor.getString(index));
        }

        index = cursor.getColumnIndex("treat");
        if (index > -1) {
            userInfo.setTreat(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("hospital");
        if (index > -1) {
            userInfo.setHospital(cursor.getString(index));
        }

        // Read with the capital H used by addHealthColumn.
        index = cursor.getColumnIndex("Health");
        if (index > -1) {
            userInfo.setHealth(cursor.getString(index));
        }

        return userInfo;
    }


    /**
     * 从Json构造用户信息
     */
    public static UserInfo fromJSON(JSONObject json , String sn) {
        // A null object gives null rather than an empty profile.
        if(json == null ){
            return null ;
        }

        UserInfo info = new UserInfo();
        // Missing keys fall back to org.json's defaults: optString gives "" and optInt and optLong
        // give 0, so a partial object still builds a full profile.
        info.setRealName(json.optString("name"));
        info.setGender(json.optInt("gender"));
        info.setBirth(json.optLong("birth"));
        info.setHeight(json.optInt("height"));
        info.setWeight(json.optInt("weight"));
        info.setDmType(json.optInt("diabetes"));
        info.setDiagnosis(json.optLong("diagnosis"));
        info.setComplication(json.optString("complication"));
        // Two keys can carry the signature. "signature" is checked second, so it wins when both
        // are non-empty. If both are empty, signature stays null.
        String temp = json.optString("User_Signature");
        if(!TextUtils.isEmpty(temp)){
            info.setSignature(temp);
        }
        temp=json.optString("signature");
        if(!TextUtils.isEmpty(temp)){
            info.setSignature(temp);
        }
        info.setSport(json.optInt("sports"));
        info.setCode(json.optString("code"));
        // The server key "method" fills the treat field.
        info.setTreat(json.optInt("method"));
        String hospital = json.optString("hospital");
        // optString turns a JSON null into the text "null", and that is stored as "" here.
        info.setHospital(hospital.equals("null")?"":hospital);
        // sn comes from the caller, not from the JSON.
        info.setSn(sn);
        String pic=json.optString("pic");
        // The same "null"-to-"" rule applies to pic, whose value is then stored in the Health
        // field.
        if("null".equals(pic) || pic == null ){
            pic ="";
        }
        info.setHealth(pic);
        return info;
    }

    private String realName;
    private String signature;
    private String code;
    private String sn;


    private int height;

    private int weight;


    /**
     * 是否治疗
     */
    private int treat;

    private int gender;
    private long birth;


    /**
     * 糖尿病类型
     */
    private int dmType;


    /** 患病时间 */
    private long diagnosis;

    /**
     * 并发症
     */
    private String complication;


    /**
     * 运动基本状况
     */
    private int sport;

    /**
     * 就诊医院
     */
    private String hospital;

    /**
     * Holds the value fromJSON reads from the "pic" key and the "Health" column.
     */
    private String Health;

    public long getBirth() {
        return birth;
    }

    public String getCode() {
        return code;
    }

    public String getComplication() {
        return complication;
    }

    /**
     * Null strings among realName, signature, code, sn and complication are left out, so an update
     * keeps their stored values. hospital and Health are put even when null, which writes NULL.
     * The six numbers are always written, including 0. For example, an object with only sn set
     * yields sn, zeros for the numbers, and NULL for hospital and Health.
     */
    public ContentValues getContentValues() {
        final ContentValues contentvalues = new ContentValues();

        if (realName != null) {
            contentvalues.put("real_name", realName);
        }

        if (signature != null) {
            contentvalues.put("sign", signature);
        }

        if (code != null) {
            contentvalues.put("code", code);
        }

        if (sn != null) {
            contentvalues.put("sn", sn);
        }

        if (complication != null) {
            contentvalues.put("complication", complication);
        }

        contentvalues.put("birth", birth);
        contentvalues.put("diagnosis", diagnosis);
        contentvalues.put("dmtype", dmType);
        contentvalues.put("gender", gender);

        contentvalues.put("height", Integer.valueOf(height));
        contentvalues.put("weight", Integer.valueOf(weight));
        contentvalues.put("sports", Integer.valueOf(sport));
        contentvalues.put("treat", Integer.valueOf(treat));
        contentvalues.put("hospital", hospital);
        contentvalues.put("Health", Health);

        return contentvalues;
    }

    public long getDiagnosis() {
        return diagnosis;
    }

    public int getDmType() {
        return dmType;
    }

    public int getGender() {
        return gender;
    }

    public String getHealth() {
        return Health;
    }

    public int getHeight() {
        return height;
    }

    public String getHospital() {
        return hospital;
    }

    public String getRealName() {
        return realName;
    }

    public String getSignature() {
        return signature;
    }

    public String getSn() {
        return sn;
    }

    /**
     * 获取运动基本状况
     */
    public int getSport() {
        return sport;
    }

    /**
     * 获取是否治疗
     */
    public int getTreat() {
        return treat;
    }

    public int getWeight() {
        return weight;
    }

    public void setBirth(long birth) {
        this.birth = birth;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setComplication(String complication) {
        this.complication = complication;
    }

    public void setDiagnosis(long diagnosis) {
        this.diagnosis = diagnosis;
    }

    public void setDmType(int dmType) {
        this.dmType = dmType;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Assigns the capitalised field Health, which the parameter name does not shadow.
     */
    public void setHealth(String health) {
        Health = health;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置就诊医院
     */
    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * 设置运动基本状况
     */
    public void setSport(int state) {
        this.sport = state;
    }

    /**
     * 是否正在治疗
     */
    public void setTreat(int treat) {
        this.treat = treat;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        // Pairs are joined with no separator between them, so a blank object begins
        // "realName:nullgender:0birth:0".
        return "realName:" + realName + "gender:" + gender + "birth:" + birth + "height:"
                + height + "weight:" + weight + "dmType:" + dmType + "diagnosis:" + diagnosis
                + "complication:" + complication + "signature:" + signature + "sport:" + sport
                + "treat:" + treat + "hospital:" + hospital + "code:" + code + "sn:" + sn
                + "Health:" + Health;
    }
}
