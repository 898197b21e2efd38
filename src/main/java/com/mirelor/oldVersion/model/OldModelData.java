/*
 * Models one row of the legacy blood_sugar table, whose records come in several kinds told apart
 * by data_type. getValuesFromCursor fills this table's columns after BaseRecord's shared ones. For
 * some kinds the remark column holds JSON, which getRemarkStr decodes into drugList, food or sport
 * before returning the remark text found inside it. Those three fields stay null until
 * getRemarkStr has run on a record of the matching kind, so it must be called before getDrugList,
 * getFood or getSport.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

import java.util.ArrayList;

public class OldModelData extends BaseRecord {

    /**
     * Maps the integer data_type column to a constant; ids run from 0 to 8 in declaration order.
     */
    public enum DataType {
        DATA_TYPE_TEST(0),
        DATA_TYPE_MANUAL_TEST(1),
        DATA_TYPE_DRUG(2),
        DATA_TYPE_FOOD(3),
        DATA_TYPE_SPORT(4),
        DATA_TYPE_BREAKFAST(5),
        DATA_TYPE_LUNCH(6),
        DATA_TYPE_DINNER(7),
        DATA_TYPE_EXTRA(8);

        private int typeId;

        DataType(int id) {
            typeId = id;
        }

        /**
         * Compares id with each constant in turn. An id outside 0 to 8, such as 9 or -1, falls
         * back to DATA_TYPE_TEST instead of failing, so such records are handled like test
         * records.
         */
        public static DataType getDataTypeById(int id) {
            if (id == DATA_TYPE_TEST.getId()) {
                return DATA_TYPE_TEST;
            } else if (id == DATA_TYPE_MANUAL_TEST.getId()) {
                return DATA_TYPE_MANUAL_TEST;
            }   else if (id == DATA_TYPE_DRUG.getId()) {
                return DATA_TYPE_DRUG;
            } else if (id == DATA_TYPE_FOOD.getId()) {
                return DATA_TYPE_FOOD;
            } else if (id == DATA_TYPE_SPORT.getId()) {
                return DATA_TYPE_SPORT;
            } else if (id == DATA_TYPE_BREAKFAST.getId()) {
                return DATA_TYPE_BREAKFAST;
            } else if (id == DATA_TYPE_LUNCH.getId()) {
                return DATA_TYPE_LUNCH;
            } else if (id == DATA_TYPE_DINNER.getId()) {
                return DATA_TYPE_DINNER;
            } else if (id == DATA_TYPE_EXTRA.getId()) {
                return DATA_TYPE_EXTRA;
            }
            return DATA_TYPE_TEST;
        }

        public int getId() {
            return typeId;
        }
    }

    /**
     * 数据库表
     */
    public static final String TABLE = "blood_sugar";

    /**
     * 字段：测试时间
     */
    private static final String FIELD_TEST_TIME = "test_time";
    /**
     * 字段：值
     */
    private static final String FIELD_VALUE = "value";
    /**
     * 字段：值类型
     */
    private static final String FIELD_VALUE_TYPE = "value_type";
    /**
     * 字段：备注
     */
    private static final String FIELD_REMARK = "remark";
    /**
     * 字段：数据类型
     */
    private static final String FIELD_DATA_TYPE = "data_type";
    /**
     * 字段：设备
     */
    private static final String FIELD_DEVICE = "device";
    /**
     * 字段：计数标记
     */
    private static final String FIELD_IGNORE_COUNT = "count_ignore";
    /**
     * 字段：机身码
     */
    private static final String FIELD_IMEI = "imei";
    /**
     * 字段：手机号
     */
    private static final String FIELD_PHONE = "phone";
    /**
     * 字段：电压
     */
    private static final String FIELD_VOLTAGE = "voltage";
    /**
     * 字段：温度
     */
    private static final String FIELD_TEMPERATURE = "temperature";
    /**
     * 字段：硬件编码
     */
    private static final String FIELD_DEVICE_SN = "device_sn";
    /**
     * 字段：基于硬件编码的新编码
     */
    private static final String FIELD_NDEVICE_SN = "device_new_sn";
    /**
     * 字段：硬件软件版本
     */
    private static final String FIELD_DEVICE_SWVER = "device_swver";
    /**
     * 字段：服务器ID
     */
    private static final String FIELD_SERVID = "servid";
    /**
     * 字段： 数据反馈
     */
    private static final String FIELD_FEELING = "feel";

    /**
     * 测试时间
     */
    private long testTime;
    /**
     * 测试结果
     */
    private float value;
    /**
     * 数值类型
     */
    private int valueType;
    /**
     * 备注信息
     */
    private String remark;
    /**
     * 数据类型@see DataType
     */
    private int dataType;
    /**
     * 设备
     */
    private String device;
    /**
     * 是否不计入统计
     */
    private boolean ignoreCount;
    /**
     * 机身码
     */
    private String imei;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 当前电压
     */
    private float voltage;
    /**
     * 当前温度
     */
    private float temperature;
    /**
     * 硬件编码
     */
    private String deviceSN;
    /**
     * 新版硬件编码
     */
    private String ndeviceSN;
    /**
     * 硬件软件版本号
     */
    private int deviceSWVer;

    /**
     * 服务器ID
     */
    private long servid;

    /**
     * 服药数据
     */
    private ArrayList<DrugItem> drugList;

    /**
     * 饮食数据
     */
    private FoodInfo food;

    /**
     * 运动数据
     */
    private TimedRecord sport;

    /**
     * 数据反馈
     */
    private int feel;

    public int getDataType() {
        return dataType;
    }

    public String getDevice() {
        return device;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public int getDeviceSWVer() {
        return deviceSWVer;
    }

    /**
     * Null until getRemarkStr has run on a drug record. After that it is a list, empty if the
     * remark was not a JSON array of objects.
     */
    public ArrayList<DrugItem> getDrugList() {
        return drugList;
    }

    public int getFeel() {
        return feel;
    }

    /**
     * Null unless getRemarkStr ran on a breakfast, lunch, dinner or extra record whose remark
     * FoodInfo accepted.
     */
    public FoodInfo getFood() {
        return food;
    }

    public String getImei() {
        return imei;
    }

    public String getNdeviceSN() {
        return ndeviceSN;
    }

    public String getPhone() {
        return phone;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * For the two test kinds the stored remark is returned as is. For the other handled kinds it
     * is parsed as JSON, the parsed object is stored in food, drugList or sport, and that object's
     * remark is returned. Each call parses again and replaces the stored object.
     */
    public String getRemarkStr() {
        DataType type = DataType.getDataTypeById(dataType);
        switch (type) {
        case DATA_TYPE_TEST:
        case DATA_TYPE_MANUAL_TEST:
            return remark;
        case DATA_TYPE_BREAKFAST:
        case DATA_TYPE_LUNCH:
        case DATA_TYPE_DINNER:
        case DATA_TYPE_EXTRA:
            // A new FoodInfo is built on every call and set back to null when getValuesFromJson
            // rejects the remark, so after a failed parse getFood returns null.
            food = new FoodInfo();
            if (food.getValuesFromJson(remark)) {
                return food.getRemark();
            }
            food = null;
            break;
        case DATA_TYPE_DRUG:
            // With several drug entries, only the first entry's remark is returned; for two items
            // whose mk values are a and b, the result is a. An empty or unparsable array gives an
            // empty string.
            drugList = DrugItem.listFromJson(remark);
            if (drugList.size() > 0) {
                return drugList.get(0).getRemark();
            }
            break;
        case DATA_TYPE_SPORT:
            // Handled like the meal case, except that a TimedRecord is stored in sport.
            sport = new TimedRecord();
            if (sport.getValuesFromJson(remark)) {
                return sport.getRemark();
            }
            sport = null;
            break;
        // DATA_TYPE_FOOD has no case above and lands here, returning an empty string without
        // parsing. Unknown ids have already become DATA_TYPE_TEST.
        default:
            break;
        }
        return "";
    }

    public long getServid() {
        return servid;
    }

    public TimedRecord getSport() {
        return sport;
    }
    
    public float getTemperature() {
        return temperature;
    }

    public long getTestTime() {
        return testTime;
    }

    public float getValue() {
        return value;
    }

    public int getValueType() {
        return valueType;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // BaseRecord fills the shared columns first. The columns below belong to this table and
        // are each read only when the cursor has them.
        super.getValuesFromCursor(cursor);

        int index = cursor.getColumnIndex(FIELD_TEST_TIME);
        if (index > -1) {
            testTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_VALUE);
        if (index > -1) {
            // value, voltage and temperature are read through getFloat, whatever storage type the
            // column holds.
            value = cursor.getFloat(index);
        }

        index = cursor.getColumnIndex(FIELD_VALUE_TYPE);
        if (index > -1) {
            valueType = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(FIELD_REMARK);
        if (index > -1) {
            remark = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_DATA_TYPE);
        if (index > -1) {
            dataType = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(FIELD_DEVICE);
        if (index > -1) {
            device = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_IGNORE_COUNT);
        if (index > -1) {
            // count_ignore is true for any nonzero value.
            ignoreCount = cursor.getInt(index) != 0;
        }

        index = cursor.getColumnIndex(FIELD_IMEI);
        if (index > -1) {
            imei = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_PHONE);
        if (index > -1) {
            phone = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_VOLTAGE);
        if (index > -1) {
            voltage = cursor.getFloat(index);
        }

        index = cursor.getColumnIndex(FIELD_TEMPERATURE);
        if (index > -1) {
            temperature = cursor.getFloat(index);
        }

        index = cursor.getColumnIndex(FIELD_DEVICE_SN);
        if (index > -1) {
            deviceSN = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_NDEVICE_SN);
        if (index > -1) {
            ndeviceSN = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_DEVICE_SWVER);
        if (index > -1) {
            deviceSWVer = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(FIELD_SERVID);
        if (index > -1) {
            servid = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_FEELING);
        if (index > -1) {
            feel = cursor.getInt(index);
        }
    }

    public float getVoltage() {
        return voltage;
    }

    public boolean isIgnoreCount() {
        return ignoreCount;
    }

}
