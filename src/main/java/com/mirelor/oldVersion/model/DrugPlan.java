/*
 * Models one row of the drug-plan view, which joins a reminder, its drug and one of that drug's
 * times into a single flat row. getCreateView produces the CREATE VIEW statement that must run
 * before OldDbReader can query TABLE, and getValuesFromCursor then copies each view column into a
 * field. The three joined tables share column names such as servid, modified, modifytime and
 * deleted. The view renames them with dr_, di_ and dt_ prefixes, and this class keeps a separate
 * field for each prefixed copy.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

/**
 * Of the columns BaseRecord reads, only uid exists in the view. For these rows the inherited id,
 * deleted, modified, modify time and check value stay at their defaults, and the per-table copies
 * below take their place.
 */
public class DrugPlan extends BaseRecord {

    /**
     * 表：吃药计划提醒表
     */
    public static final String TABLE = "view_drug_plan";
    /**
     * 表：吃药计划表
     */
    public static final String DRUG_TABLE = "drug_reminders";
    /**
     * 表：药品表
     */
    public static final String INFO_TABLE = "drug_info";
    /**
     * 表：药品时间表
     */
    public static final String TIME_TABLE = "drug_time";

    /**
     * 字段：药品名称
     */
    private static final String FIELD_DRUG_NAME = "name";
    /**
     * 字段：用药量
     */
    private static final String FIELD_DRUG_AMOUNT = "amount";
    /**
     * 字段：重复类型
     */
    private static final String FIELD_REPEAT_TYPE = "repeated";
    /**
     * 字段：使用标记 0:不使用  1:使用
     */
    private static final String FIELD_ENABLE = "enabled";
    /**
     * 字段：提醒小时
     */
    private static final String FIELD_ALARM_HOUR = "hour";
    /**
     * 字段：提醒分钟
     */
    private static final String FIELD_ALARM_MINUTE = "minute";
    /**
     * 字段：提醒消息
     */
    private static final String FIELD_MESSAGE = "message";

    /**
     * ServID
     */
    private static final String FIELD_DRSERV_ID = "dr_servid";
    /**
     * The view aliases of the servid columns of drug_info and drug_time, beside dr_servid for
     * drug_reminders.
     */
    private static final String FIELD_DISERV_ID = "di_servid";
    private static final String FIELD_DTSERV_ID = "dt_servid";

    /**
     * Modified
     */
    private static final String FIELD_DRMODIF_TIME = "dr_modified";
    /**
     * The *_MODIF_TIME constants name the aliased modified flag columns, not times. The times are
     * named by the *_MODIFIIED constants below.
     */
    private static final String FIELD_DIMODIF_TIME = "di_modified";
    private static final String FIELD_DTMODIF_TIME = "dt_modified";

    /**
     * Modify Time
     */
    private static final String FIELD_DRMODIFIIED = "dr_modifytime";
    private static final String FIELD_DIMODIFIIED = "di_modifytime";
    private static final String FIELD_DTMODIFIIED = "dt_modifytime";

    /**
     * Delected
     */
    private static final String FIELD_DRDELELED = "dr_delete";
    /**
     * These name each table's deleted flag. OldDbReader filters on dt_delete together with
     * dt_modified.
     */
    private static final String FIELD_DIDELELED = "di_delete";
    private static final String FIELD_DTDELELED = "dt_delete";

    /**
     * 创建吃药计划视图的SQL
     */
    public static String getCreateView() {
        // The view chains two inner joins: drug_reminders._id = drug_info.drid and drug_info._id =
        // drug_time.diid. A reminder with one drug taken at 8:00 and 20:00 yields two view rows
        // that repeat the reminder and drug columns. A drug with no time row, or a reminder with
        // no drug, yields no row.
        StringBuilder sql = new StringBuilder();
        // IF NOT EXISTS makes the statement a no-op once the view exists, so it does not replace
        // an existing definition. Each column is qualified by its table and the shared names get
        // aliases, so the view's columns stay distinct. uid, repeated, message and enabled come
        // from drug_reminders, name and amount from drug_info, and hour and minute from drug_time.
        sql.append("CREATE VIEW IF NOT EXISTS ")
                .append(DrugPlan.TABLE)
                .append(" AS SELECT ")
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_UID).append(",")
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append(DrugPlan.FIELD_REPEAT_TYPE).append(",")
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append("servid").append(" AS ")
                .append(DrugPlan.FIELD_DRSERV_ID).append(",")
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append(DrugPlan.FIELD_MESSAGE).append(",")
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append(DrugPlan.FIELD_ENABLE).append(",")
                        //添加modified和modifytime
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_MODIFIED).append(" AS ")
                .append(DrugPlan.FIELD_DRMODIF_TIME).append(",")
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append("modifytime").append(" AS ")
                .append(DrugPlan.FIELD_DRMODIFIIED).append(",")
                //添加deleted字段
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_DELETED).append(" AS ")
                .append(DrugPlan.FIELD_DRDELELED).append(",")
                        //药品表字段
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append(DrugPlan.FIELD_DRUG_NAME).append(",")
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append(DrugPlan.FIELD_DRUG_AMOUNT).append(",")
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append("servid").append(" AS ")
                .append(DrugPlan.FIELD_DISERV_ID).append(",")
                        //添加modified和modifytime
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_MODIFIED).append(" AS ")
                .append(DrugPlan.FIELD_DIMODIF_TIME).append(",")
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append("modifytime").append(" AS ")
                .append(DrugPlan.FIELD_DIMODIFIIED).append(",")
                //添加deleted字段
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_DELETED).append(" AS ")
                .append(DrugPlan.FIELD_DIDELELED).append(",")
                        //药品时间表字段
                .append(DrugPlan.TIME_TABLE)
                .append(".")
                .append(DrugPlan.FIELD_ALARM_HOUR).append(",")
                .append(DrugPlan.TIME_TABLE)
                .append(".")
                .append(DrugPlan.FIELD_ALARM_MINUTE).append(",")
                .append(DrugPlan.TIME_TABLE)
                .append(".")
                .append("servid").append(" AS ")
                .append(DrugPlan.FIELD_DTSERV_ID).append(",")
                //添加modified和modifytime
                .append(DrugPlan.TIME_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_MODIFIED).append(" AS ")
                .append(DrugPlan.FIELD_DTMODIF_TIME).append(",")
                .append(DrugPlan.TIME_TABLE)
                .append(".")
                .append("modifytime").append(" AS ")
                .append(DrugPlan.FIELD_DTMODIFIIED).append(",")
                //添加deleted字段
                .append(DrugPlan.TIME_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_DELETED).append(" AS ")
                .append(DrugPlan.FIELD_DTDELELED)
                .append(" FROM ")
                .append(DrugPlan.DRUG_TABLE)
                .append(" INNER JOIN ")
                .append(DrugPlan.INFO_TABLE)
                .append(" ON ")
                .append(DrugPlan.DRUG_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_ID)
                .append(" = ")
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append("drid")
                .append(" INNER JOIN ")
                .append(DrugPlan.TIME_TABLE)
                .append(" ON ")
                .append(DrugPlan.INFO_TABLE)
                .append(".")
                .append(BaseRecord.FIELD_ID)
                .append(" = ")
                .append(DrugPlan.TIME_TABLE)
                .append(".")
                .append("diid");

        return sql.toString();
    }

    /**
     * 药名
     */
    private String drugName;
    /**
     * 用药量
     */
    private String drugAmount;
    /**
     * 重复
     */
    private int repeated;
    /**
     * 使用标记 0：不使用 1:使用
     */
    private boolean enabled;
    /**
     * 提醒小时
     */
    private int alarmHour;
    /**
     * 提醒分钟
     */
    private int alarmMinute;
    /**
     * MESSAGE
     */
    private String message;

    /**
     * ServID
     */
    private long drServid;
    /**
     * Server ids of the drug_info and drug_time rows; drServid holds the drug_reminders one.
     */
    private long diServid;
    private long dtServid;

    /**
     * Modifies
     */
    private boolean drModified;
    /**
     * Modified flags of the drug_info and drug_time rows, read from di_modified and dt_modified.
     */
    private boolean diModified;
    private boolean dtModified;

    /**
     * Modify time
     */
    private long drModifyTime;
    /**
     * Modify times copied as raw longs from di_modifytime and dt_modifytime.
     */
    private long diModifyTime;
    private long dtModifyTime;

    /**
     * Delete
     */
    private boolean drDeleted;
    /**
     * A row kept by getAllPlanDrugs can still have dtDeleted true, provided dtModified is also
     * true.
     */
    private boolean diDeleted;
    private boolean dtDeleted;

    public int getAlarmHour() {
        return alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public long getDiModifyTime() {
        return diModifyTime;
    }

    public long getDiServid() {
        return diServid;
    }

    public long getDrModifyTime() {
        return drModifyTime;
    }

    public long getDrServid() {
        return drServid;
    }

    public String getDrugAmount() {
        return drugAmount;
    }

    public String getDrugName() {
        return drugName;
    }

    public long getDtModifyTime() {
        return dtModifyTime;
    }

    public long getDtServid() {
        return dtServid;
    }

    public String getMessage() {
        return message;
    }

    public int getRepeated() {
        return repeated;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {

        // The parent reads uid here. Its other columns are missing from the view, so its index
        // checks skip them.
        super.getValuesFromCursor(cursor);

        // Every view column is read only when present. A cursor with fewer columns fills just
        // those fields and leaves the rest at their defaults.
        int index = cursor.getColumnIndex(FIELD_DRUG_NAME);
        if (index > -1) {
            drugName = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_DRUG_AMOUNT);
        if (index > -1) {
            drugAmount = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_REPEAT_TYPE);
        if (index > -1) {
            repeated = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(FIELD_ENABLE);
        if (index > -1) {
            // Unlike BaseRecord, which needs a value above zero, the flags in this class are true
            // for any nonzero integer, so a stored -1 reads as true here.
            enabled = cursor.getInt(index) != 0;
        }

        index = cursor.getColumnIndex(FIELD_ALARM_HOUR);
        if (index > -1) {
            // hour and minute are taken as stored, with no range check. These are the values
            // getAllPlanDrugs matches exactly.
            alarmHour = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(FIELD_ALARM_MINUTE);
        if (index > -1) {
            alarmMinute = cursor.getInt(index);
        }

        index = cursor.getColumnIndex(FIELD_MESSAGE);
        if (index > -1) {
            message = cursor.getString(index);
        }

        index = cursor.getColumnIndex(FIELD_DRSERV_ID);
        if (index > -1) {
            drServid = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_DISERV_ID);
        if (index > -1) {
            diServid = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_DTSERV_ID);
        if (index > - 1) {
            dtServid = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_DRMODIFIIED);
        if (index > - 1) {
            drModifyTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_DIMODIFIIED);
        if (index > - 1) {
            diModifyTime = cursor.getLong(index);
        }

        index = cursor.getColumnIndex(FIELD_DTMODIFIIED);
        if (index > - 1) {
            dtModifyTime = cursor.getLong(index);
        }

        // The modified flags are read through the *_MODIF_TIME constants, which hold the
        // dr_modified, di_modified and dt_modified names.
        index = cursor.getColumnIndex(FIELD_DRMODIF_TIME);
        if (index > -1) {
            drModified = cursor.getInt(index) != 0;
        }

        index = cursor.getColumnIndex(FIELD_DIMODIF_TIME);
        if (index > -1) {
            diModified = cursor.getInt(index) != 0;
        }

        index = cursor.getColumnIndex(FIELD_DTMODIF_TIME);
        if (index > -1) {
            dtModified = cursor.getInt(index) != 0;
        }

        index = cursor.getColumnIndex(FIELD_DRDELELED);
        if (index > -1) {
            drDeleted = cursor.getInt(index) != 0;
        }

        index = cursor.getColumnIndex(FIELD_DIDELELED);
        if (index > -1) {
            diDeleted = cursor.getInt(index) != 0;
        }

        index = cursor.getColumnIndex(FIELD_DTDELELED);
        if (index > -1) {
            dtDeleted = cursor.getInt(index) != 0;
        }
    }

    public boolean isDiDeleted() {
        return diDeleted;
    }

    public boolean isDiModifiied() {
        return diModified;
    }

    public boolean isDrDeleted() {
        return drDeleted;
    }

    public boolean isDrModifiied() {
        return drModified;
    }

    public boolean isDtDeleted() {
        return dtDeleted;
    }

    public boolean isDtModifiied() {
        return dtModified;
    }

    /**
     * Reflects drug_reminders.enabled and is true for any nonzero stored value.
     */
    public boolean isEnable() {
        return enabled;
    }
}
