/*
 * Holds a measurement-plan reminder tied to one TimePoint, with a default hour and minute looked
 * up from that point and an int whose bits say which slots have reminders enabled. setTimePoint is
 * where the defaults are derived, so the TimePoint constructor and both cursor readers pass
 * through it, while the Parcel constructor restores the stored defaults directly. getIconActionId
 * combines the enable bits with the inherited repeated bits to choose an icon.
 */
package com.mirelor.reminder.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.foodsport.db.model.TimePoint;

/**
 * 测量计划数据Bean类
 * <p/>
 * 对应数据库的表格为:monitor_plan
 *
 */
public class ModelMonitorPlan extends ModelReminder {

    //表名
    public static final String TABLE = "monitor_plan";
    //默认的时
    private static final int DEFAULT_HOURS[] = new int[]{
            0, 6, 9, 11, 14, 17, 20, 22, 3
    };
    //默认的分
    private static final int DEFAULT_MINUTES[] = new int[]{
            0, 30, 0, 30, 0, 30, 0, 0, 0
    };
    //创建对象的方法，可自动将该对象的字节流写入（序列化）或读出（反序列化）
    public static final Parcelable.Creator<ModelMonitorPlan> CREATOR = new MonitorPlanCreator();
    //默认的小时
    private int defaultHour;
    //默认的分钟
    private int defaultMinute;
    // 按位表示该条监测计划各时间段的提醒是否开启
    private int enable;
    //此监测计划所对应的时间点
    private TimePoint timePoint;

    /**
     * Leaves type and time point unset. They must be filled, for instance from a cursor, before
     * getValues or writeToParcel, which dereference both.
     */
    public ModelMonitorPlan() {
    }

    public ModelMonitorPlan(TimePoint timePoint) {
        setType(ReminderType.Monitor);
        setTimePoint(timePoint);
        // Runs after setTimePoint, which computes the defaults these calls copy into hour and
        // minute.
        setHour(getDefaultHour());
        setMinute(getDefaultMinute());
    }

    //反序列化该类的构造器
    ModelMonitorPlan(Parcel in) {
        super(in);
        // Defaults are read back as written instead of being recomputed, so the order must mirror
        // writeToParcel: parent fields, default hour, default minute, enable bits, point id.
        defaultHour = in.readInt();
        defaultMinute = in.readInt();
        enable = in.readInt();
        timePoint = TimePoint.getTimePointById(in.readInt());
    }

    /**
     * 获取数据库创建的表格sql文本
     *
     * @return 返回创建表格的sql文本
     */
    public static String getCreateSql() {
        StringBuilder sb = new StringBuilder(" CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE).append("(");
        //公共字段
        sb.append(ModelReminder.getCommSql());
        sb.append("enable").append(" INTEGER, ");
        sb.append("timePoint").append(" INTEGER)");

        return sb.toString();
    }

    /**
     * 将游标的数据拷贝到该对象中
     *
     * @param act  所要拷贝的对象
     * @param cursor 数据游标
     */
    public static void getValuesFromCursor(ModelMonitorPlan act, Cursor cursor) {
        int index = 0;
        index = cursor.getColumnIndex("enable");
        if (index > -1) {
            act.setEnable(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("timePoint");
        if (index > -1) {
            act.setTimePoint(TimePoint.getTimePointById(cursor.getInt(index)));
        }
        ModelReminder.getValuesFromCursor(act, cursor);
    }

    private void setTimePoint(TimePoint timePoint) {
        this.timePoint = timePoint;
        // Both default arrays are indexed by the point id, so their positions must stay aligned
        // with TimePoint ids. With nine entries only ids 0 to 8 are valid; for example, id 3 gives
        // 11:30, while a null point or an id outside that range throws.
        defaultHour = DEFAULT_HOURS[this.timePoint.getPointId()];
        defaultMinute = DEFAULT_MINUTES[this.timePoint.getPointId()];
    }

    public int getDefaultHour() {
        return defaultHour;
    }

    public int getDefaultMinute() {
        return defaultMinute;
    }

    public int getEnable() {
        return enable;
    }

    /**
     * 获取图标行为对象
     *
     * @param offset 偏移量，决定了几位
     * @return 返回对应的图标行为对象
     */
    public IconAction getIconActionId(int offset) {
        int repeat = getRepeated();
        int enable = getEnable();
        // Adds the bit at offset from enable and the bit at offset from repeated, giving 0, 1 or 2
        // for Normal, Test or Clock. With enable 0b101 and repeated 0b100, offset 2 gives 1+1,
        // which is Clock, and offset 0 gives 1+0, which is Test.
        return IconAction.getIconActionById(((enable >> offset) & 1) + ((repeat >> offset) & 1));
    }

    public TimePoint getTimePoint() {
        return timePoint;
    }

    /**
     * 得到数据库表字段对应的ContentValues的值
     *
     * @return 返回表字段对应的ContentValues的值
     */
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put("enable", enable);
        // The time point is stored as its numeric id and restored through
        // TimePoint.getTimePointById.
        values.put("timePoint", timePoint.getPointId());
        return values;
    }

    /**
     * 通过游标为该对象赋值
     *
     * @param cursor 数据游标
     */
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);

        int index = 0;
        index = cursor.getColumnIndex("enable");
        if (index > -1) {
            setEnable(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("timePoint");
        if (index > -1) {
            setTimePoint(TimePoint.getTimePointById(cursor.getInt(index)));
        }
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    /**
     * 序列化该类的方法
     *
     * @param out   被序列化的对象
     * @param flags 序列化的标记
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(defaultHour);
        out.writeInt(defaultMinute);
        out.writeInt(enable);
        out.writeInt(timePoint.getPointId());
    }
}
