/*
 * Persists extra app and device details for a record in the data_extra SQLite table, extending the
 * common ModelDataBase columns and behavior. getCreateSql builds the table schema, getValues turns
 * an instance into ContentValues for insert or update, and the two getValuesFromCursor variants
 * fill an instance back from a query row. The same fields also travel between Android components
 * as a Parcelable, where writeToParcel and the Parcel constructor must handle the fields in one
 * fixed order after the base class's own fields.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;

public class ModelDataExtra extends ModelDataBase {

    /**
     * Table name spliced into the CREATE statement.
     */
    public static final String TABLE="data_extra";

    private int appVersion; //!< Application版本号
    private int deviceVersion;  //!< 硬件版本号
    private int deviceSwVersion; //!< 固件版本号
    private String deviceSn; //!< 序列号
    private float deviceVoltage; //!< 蓝牙电压
    private float deviceTemp; //!< 温度
    private String imei; //!< 唯一标识
    private String phone; //!< 电话号码

    public ModelDataExtra(){
        super();
    }
    /**
     * Builds the schema by appending the base columns from getCommSql before this class's own;
     * each own column ends in a comma except the last, phone, so a column added before phone needs
     * its own trailing comma. IF NOT EXISTS makes the statement do nothing when the table is
     * already present, so it never alters an existing table's columns.
     */
    public static String getCreateSql(){
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS "+TABLE+"(");
        sql.append(ModelDataBase.getCommSql());
        sql.append("app_version SMALLINT,");
        sql.append("device_version SMALLINT,");
        sql.append("device_sw_version SMALLINT,");
        sql.append("device_sn VARCHAR,");
        // In SQLite, DECIMAL(5,1) only gives the column numeric affinity; the value is not rounded
        // to one decimal place by the column type.
        sql.append("device_voltage DECIMAL(5,1),");
        sql.append("device_temp DECIMAL(5,1),");
        sql.append("imei VARCHAR,");
        sql.append("phone VARCHAR");
        sql.append(")");
        return sql.toString();
    }

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(int deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public int getDeviceSwVersion() {
        return deviceSwVersion;
    }

    public void setDeviceSwVersion(int deviceSwVersion) {
        this.deviceSwVersion = deviceSwVersion;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public float getDeviceVoltage() {
        return deviceVoltage;
    }

    public void setDeviceVoltage(float deviceVoltage) {
        this.deviceVoltage = deviceVoltage;
    }

    public float getDeviceTemp() {
        return deviceTemp;
    }

    public void setDeviceTemp(float deviceTemp) {
        this.deviceTemp = deviceTemp;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    /**
     * Starts from the base class's values and adds this class's columns under the same names used
     * in getCreateSql; a key that differs from the schema would make the insert fail, and null
     * strings are stored as SQL NULL.
     */
    @Override
    public ContentValues getValues(){
        ContentValues values = super.getValues();
        values.put("app_version", this.appVersion);
        values.put("device_version", this.deviceVersion);
        values.put("device_sw_version", this.deviceSwVersion);
        values.put("device_sn", this.deviceSn);
        values.put("device_voltage", this.deviceVoltage);
        values.put("device_temp", this.deviceTemp);
        values.put("imei", this.imei);
        values.put("phone", this.phone);
        return values;
    }
    /**
     * Instance variant: lets the base class read its columns first, then reads each own column
     * only if the cursor's projection includes it, since getColumnIndex returns -1 otherwise,
     * leaving absent fields at their current values.
     */
    @Override
    public void getValuesFromCursor(Cursor cursor){
        super.getValuesFromCursor(cursor);
        int columnIndex = cursor.getColumnIndex("app_version");
        if(columnIndex>-1){
            this.setAppVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_version");
        if(columnIndex>-1){
            this.setDeviceVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_sw_version");
        if(columnIndex>-1){
            this.setDeviceSwVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_sn");
        if(columnIndex>-1){
            this.setDeviceSn(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_voltage");
        if(columnIndex>-1){
            this.setDeviceVoltage(cursor.getFloat(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_temp");
        if(columnIndex>-1){
            this.setDeviceTemp(cursor.getFloat(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("imei");
        if(columnIndex>-1){
            this.setImei(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("phone");
        if(columnIndex>-1){
            this.setPhone(cursor.getString(columnIndex));
        }
    }
    /**
     * Static variant for an existing object: reads the same columns with the same presence checks,
     * but fills this class's fields first and calls the static ModelDataBase.getValuesFromCursor
     * for the base columns last.
     */
    public static void getValuesFromCursor(ModelDataExtra object,Cursor cursor){
        int columnIndex = cursor.getColumnIndex("app_version");
        if(columnIndex>-1){
            object.setAppVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_version");
        if(columnIndex>-1){
            object.setDeviceVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_sw_version");
        if(columnIndex>-1){
            object.setDeviceSwVersion(cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_sn");
        if(columnIndex>-1){
            object.setDeviceSn(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_voltage");
        if(columnIndex>-1){
            object.setDeviceVoltage(cursor.getFloat(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("device_temp");
        if(columnIndex>-1){
            object.setDeviceTemp(cursor.getFloat(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("imei");
        if(columnIndex>-1){
            object.setImei(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("phone");
        if(columnIndex>-1){
            object.setPhone(cursor.getString(columnIndex));
        }
        ModelDataBase.getValuesFromCursor(object,cursor);
    }

    /**
     * Writes the base fields first, then these eight in a fixed order; the Parcel constructor must
     * read them in exactly this order and type, or every later field would be misread.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(appVersion);
        out.writeInt(deviceVersion);
        out.writeInt(deviceSwVersion);
        out.writeString(deviceSn);
        out.writeFloat(deviceVoltage);
        out.writeFloat(deviceTemp);
        out.writeString(imei);
        out.writeString(phone);
    }

    /**
     * Reads back in the order writeToParcel wrote: base fields via super(in), then the three ints,
     * the serial string, the two floats and the two strings.
     */
    ModelDataExtra(Parcel in) {
        super(in);
        this.appVersion = in.readInt();
        this.deviceVersion = in.readInt();
        this.deviceSwVersion = in.readInt();
        this.deviceSn = in.readString();
        this.deviceVoltage = in.readFloat();
        this.deviceTemp = in.readFloat();
        this.imei = in.readString();
        this.phone = in.readString();
    }
    /**
     * Android looks up this public static CREATOR field by name when re-creating a ModelDataExtra
     * from a Parcel.
     */
    public static final Parcelable.Creator<ModelDataExtra> CREATOR=new ModelDataExtraCreator();
}
