/*
 * Base reminder bean holding a time of day, a repeat bit field, a completion flag and a
 * ReminderType, layered on the shared fields of ModelDataBase. It defines the common SQL columns
 * that the plan tables start with and converts to and from ContentValues, cursors and Parcels,
 * passing the parent's fields through ModelDataBase. Subclasses extend each conversion with their
 * own columns, so the column names and Parcel order here form a contract they build on.
 */
package com.mirelor.reminder.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.utils.NetworkUtils;

/**
 * 本地数据库Bean类，用于设置事项
 *
 */
public class ModelReminder extends ModelDataBase {

    //创建对象的方法，可自动将该对象的字节流写入（序列化）或读出（反序列化）
    public static final Parcelable.Creator<ModelReminder> CREATOR = new ReminderCreator();
    //时
    private int hour;
    //分
    private int minute;
    //重复执行
    private int repeated;
    //完成状态
    private boolean complete;
    //计划类型
    private ReminderType type;

    //构造函数
    public ModelReminder() {
    }

    //反序列化该类的构造器
    public ModelReminder(Parcel in) {
        // Reading order must match writeToParcel: parent fields, hour, minute, repeated, complete
        // as 1 or 0, then the type id.
        super(in);
        hour = in.readInt();
        minute = in.readInt();
        repeated = in.readInt();
        complete = in.readInt() == 1;
        type = ReminderType.getTypeById(in.readInt());
    }

    /**
     * 获取数据库表创建时的公共字段
     *
     * @return 返回公共字段对应的sql文本
     */
    public static String getCommSql() {
        // Every column is followed by ', ' so that subclasses can append further columns and the
        // closing parenthesis, as the getCreateSql methods in the plan beans do.
        StringBuilder sb = new StringBuilder(ModelDataBase.getCommSql());
        sb.append("hour").append(" INTEGER, ");
        sb.append("minute").append(" INTEGER, ");
        sb.append("repeated").append(" INTEGER, ");
        sb.append("complete").append(" INTEGER, ");
        sb.append("type").append(" INTEGER, ");
        return sb.toString();
    }

    /**
     * 将游标的数据拷贝到该对象中
     *
     * @param act  所要拷贝的对象
     * @param cursor 数据游标
     */
    public static void getValuesFromCursor(ModelReminder act, Cursor cursor) {
        // Columns absent from the cursor are skipped and keep their current values. A complete
        // value above 0 reads as true, and type is rebuilt from its stored id.
        int index = 0;
        index = cursor.getColumnIndex("hour");
        if (index > -1) {
            act.setHour(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("minute");
        if (index > -1) {
            act.setMinute(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("repeated");
        if (index > -1) {
            act.setRepeated(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("complete");
        if (index > -1) {
            act.setComplete(cursor.getInt(index) > 0);
        }
        index = cursor.getColumnIndex("type");
        if (index > -1) {
            act.setType(ReminderType.getTypeById(cursor.getInt(index)));
        }
        ModelDataBase.getValuesFromCursor(act, cursor);
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }
        // When the parent check fails, equality falls back to matching uid and did. A null other
        // object or null ids give false.
        ModelReminder act = (ModelReminder) o;
        if (act == null || act.getUid() == null || act.getDid() == null)
            return false;
        return act.getUid().equals(getUid()) && act.getDid().equals(getDid());
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getRepeated() {
        return repeated;
    }

    public ReminderType getType() {
        return type;
    }

    /**
     * 得到数据库表字段对应的ContentValues的值
     *
     * @return 返回表字段对应的ContentValues的值
     */
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put("hour", hour);
        values.put("minute", minute);
        values.put("repeated", repeated);
        values.put("complete", complete);
        // Type must be set before this call, since its id is what the type column stores.
        values.put("type", type.getTypeId());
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
        index = cursor.getColumnIndex("hour");
        if (index > -1) {
            setHour(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("minute");
        if (index > -1) {
            setMinute(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("repeated");
        if (index > -1) {
            setRepeated(cursor.getInt(index));
        }

        index = cursor.getColumnIndex("complete");
        if (index > -1) {
            setComplete(cursor.getInt(index) > 0);
        }

        index = cursor.getColumnIndex("type");
        if (index > -1) {
            setType(ReminderType.getTypeById(cursor.getInt(index)));
        }
    }

    public int hashCode() {
        // Derived from uid and did, the same fields that equals compares.
        return NetworkUtils.getHashCode(getUid(), new String[]{getDid()});
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setRepeated(int repeated) {
        this.repeated = repeated;
    }

    public void setType(ReminderType type) {
        this.type = type;
    }

    public String timeStr() {
        StringBuilder sb = new StringBuilder();
        // Pads each part to two digits: hour 7 and minute 5 give "07:05", while 14 and 30 give
        // "14:30".
        if (hour < 10) {
            sb.append("0");
        }

        sb.append(hour);
        sb.append(":");
        if (minute < 10) {
            sb.append(0);
        }

        sb.append(minute);
        return sb.toString();
    }

    /**
     * 序列化该类的方法
     *
     * @param out   被序列化的对象
     * @param flags 序列化的标记
     */
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Writes after the parent's fields, in the order the Parcel constructor reads them;
        // complete goes out as 1 or 0.
        out.writeInt(hour);
        out.writeInt(minute);
        out.writeInt(repeated);
        out.writeInt(complete ? 1 : 0);
        out.writeInt(type.getTypeId());
    }
}
