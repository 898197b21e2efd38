/*
 * Holds a medication-plan reminder: the shared reminder fields plus an enabled flag, a remark, a
 * stamp and a list of drugs. It moves between three forms: SQL columns declared by getCreateSql,
 * ContentValues from getValues and cursor reads in getValuesFromCursor, and a Parcel written by
 * writeToParcel and read back by the Parcel constructor. Each of these hands the shared columns or
 * bytes to ModelReminder alongside its own. The drug list travels through the Parcel and clone,
 * not through the database methods.
 */
package com.mirelor.reminder.db.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.foodsport.db.bean.ModelDrug;

import java.util.ArrayList;

/**
 * 用药计划数据Bean类
 * <p/>
 * 对应数据库的表格为:drug_plan
 */
public class ModelDrugPlan extends ModelReminder {
    //表名
    public static final String TABLE = "drug_plan";

    public static final String KEY_NAME = "drug_plan";

    //创建对象的方法，可自动将该对象的字节流写入（序列化）或读出（反序列化）
    public static final Parcelable.Creator<ModelDrugPlan> CREATOR = new DrugPlanCreator();

    /**
     * 获取数据库创建的表格sql文本
     *
     * @return 返回创建表格的sql文本
     */
    public static String getCreateSql() {
        // The common columns end with a trailing comma, so only the enable and remark columns and
        // the closing parenthesis are appended here.
        StringBuilder sb = new StringBuilder(" CREATE TABLE IF NOT EXISTS ");
        sb.append(TABLE).append("(");
        //公共字段
        sb.append(ModelReminder.getCommSql());
        sb.append("enable").append(" INTEGER, ");
        sb.append("remark").append(" VARCHAR)");

        return sb.toString();
    }

    //是否开启
    private boolean enable = false;

    //备注
    private String remark;

    //时间戳
    private String stamp;

    //药品列表
    private ArrayList<ModelDrug> drugList = new ArrayList<ModelDrug>();

    //构造函数
    public ModelDrugPlan() {
        // The type is set here so that a new plan is persisted and parcelled as a drug reminder.
        setType(ReminderType.Drug);
    }

    //反序列化该类的构造器
    public ModelDrugPlan(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them: parent fields,
        // enable as 1 or 0, remark, the drug array, then stamp.
        super(in);
        enable = in.readInt() == 1;
        remark = in.readString();
        Parcelable[] parcelables = in.readParcelableArray(ModelDrug.class
                .getClassLoader());
        drugList.clear();
        for (Parcelable p : parcelables) {
            drugList.add((ModelDrug) p);
        }
        stamp = in.readString();
    }

    /**
     * 将游标的数据拷贝到该对象中
     *
     * @param act  所要拷贝的对象
     * @param cursor 数据游标
     */
    public static void getValuesFromCursor(ModelDrugPlan act, Cursor cursor) {
        // Columns missing from the cursor leave the field unchanged. Afterwards the parent's
        // static reader fills the shared reminder columns.
        int index = 0;
        index = cursor.getColumnIndex("enable");
        if (index > -1) {
            act.setEnable(cursor.getInt(index) > 0);
        }
        index = cursor.getColumnIndex("remark");
        if (index > -1) {
            act.setRemark(cursor.getString(index));
        }
        index = cursor.getColumnIndex("stamp");
        if (index > -1) {
            act.setStamp(cursor.getString(index));
        }
        ModelReminder.getValuesFromCursor(act, cursor);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. Giving the copy its own ArrayList lets it add or
        // remove drugs without touching the original, though the ModelDrug objects themselves stay
        // shared.
        ModelDrugPlan act = (ModelDrugPlan) super.clone();
        if (act != null) {
            act.setDrugList((ArrayList<ModelDrug>) drugList.clone());
        }
        return act;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o)) {
            return true;
        }
        // Two plans with equal uid and did count as equal. A null uid or did on the other side
        // makes them unequal.
        ModelDrugPlan act = (ModelDrugPlan) o;
        if (act.getUid() == null || act.getDid() == null) {
            return false;
        }
        return act.getUid().equals(getUid()) && act.getDid().equals(getDid());
    }

    public ArrayList<ModelDrug> getDrugList() {
        return drugList;
    }

    public String getRemark() {
        return remark;
    }

    public String getStamp() {
        return stamp;
    }

    /**
     * 得到数据库表字段对应的ContentValues的值
     *
     * @return 返回表字段对应的ContentValues的值
     */
    public ContentValues getValues() {
        ContentValues values = super.getValues();
        values.put("enable", enable);
        // A null remark is left out, so an update keeps whatever remark the row already holds.
        if (this.remark != null) {
            values.put("remark", remark);
        }
        values.put("stamp", stamp);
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
            setEnable(cursor.getInt(index) > 0);
        }
        index = cursor.getColumnIndex("remark");
        if (index > -1) {
            setRemark(cursor.getString(index));
        }
        index = cursor.getColumnIndex("stamp");
        if (index > -1) {
            setStamp(cursor.getString(index));
        }
    }

    public int hashCode() {
        // Hashes the same uid and did that equals compares, so equal plans produce the same hash.
        return NetworkUtils.getHashCode(getUid(), new String[]{getDid()});
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDrugList(ArrayList<ModelDrug> drugList) {
        this.drugList = drugList;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ModelDrugPlan{");
        sb.append("enable=").append(enable);
        sb.append(", remark='").append(remark).append('\'');
        sb.append(", stamp='").append(stamp).append('\'');
        sb.append(", drugList=").append(drugList);
        sb.append('}');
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
        out.writeInt(enable ? 1 : 0);
        out.writeString(remark);
        // toArray returns Object[], so the drugs are copied into a typed ModelDrug[] before
        // writing. The Parcel constructor expects this array between remark and stamp.
        ModelDrug[] drugs = new ModelDrug[drugList.size()];
        System.arraycopy(drugList.toArray(), 0, drugs, 0, drugList.size());
        out.writeParcelableArray(drugs, flags);
        out.writeString(stamp);
    }
}
