/*
 * Holds one set of blood-glucose target ranges, as low/high pairs for before meals, after meals,
 * before sleep, before breakfast and empty stomach, plus a diastatic value. It moves them between
 * SQLite rows, server JSON, a Parcel and display text. A new instance is seeded from the
 * recommended TargetRange of the active user's group. It is then overwritten from a Cursor, from
 * JSON or from a Parcel, and written back with getValues, jsonFormat or writeToParcel. Every path
 * uses the same short keys (dv, lbm, hbm and so on), with ModelDataBase handling its shared
 * columns alongside.
 */
package com.mirelor.data.db.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirelor.app.AppContext;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.suggest.TargetRange;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.user.interf.UserUtils;
import com.mirelor.user.interf.UserGroup;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据目标实体
 */
public class ModelDataSettings extends ModelDataBase {

    public static final String TABLE = "data_settings";
    /**
     * Parcelable creator the platform looks up to rebuild instances that writeToParcel has
     * flattened.
     */
    public static final Parcelable.Creator<ModelDataSettings> CREATOR = new SettingsCreator();

    /**
     * DB和接口数据
     */

    //糖化
    private float diastatic;
    //餐前低
    private float lowBeforeMeal;
    //餐前高
    private float highBeforeMeal;
    //餐后低
    private float lowAfterMeal;
    //餐后高
    private float highAfterMeal;
    //睡前低
    private float lowNight;
    //睡前高
    private float highNight;
    //早餐前低
    private float lowDawn;
    //早餐前高
    private float highDawn;
    //空腹低
    private float lowEmptyStomach;
    //空腹高
    private float highEmptyStomach;

    //用户自行修改过的标志
    private boolean userModify;

    /**
     * 构造函数
     */
    public ModelDataSettings(Context context) {
        super();

        // The cast requires the application object to be an AppContext, or a ClassCastException is
        // thrown. The active user's sn picks the user group, and that group's recommended
        // TargetRange seeds every range field.
        AppContext myApp = (AppContext) context.getApplicationContext();
        String useUid = myApp.getActiveUser().getSn();

        UserGroup group = UserUtils.getUserGroup(context, useUid);
        TargetRange range = TargetRange.getByGroup(group);

        resetValuesFromRecommendValues(range);
        // Cleared after the reset so freshly seeded recommended values do not count as a user
        // edit.
        userModify = false;
    }

    /**
     * 构建
     */
    public ModelDataSettings(Parcel in) {
        // Reads must follow exactly the order writeToParcel writes: base fields first, then the
        // eleven floats, then userModify as an int where any positive value means true. A mismatch
        // shifts every later value.
        super(in);
        diastatic = in.readFloat();
        lowBeforeMeal = in.readFloat();
        highBeforeMeal = in.readFloat();
        lowAfterMeal = in.readFloat();
        highAfterMeal = in.readFloat();
        lowNight = in.readFloat();
        highNight = in.readFloat();
        lowDawn = in.readFloat();
        highDawn = in.readFloat();
        lowEmptyStomach = in.readFloat();
        highEmptyStomach = in.readFloat();
        userModify = in.readInt() > 0;
    }

    /**
     * Builds a migration statement that adds the hes column (high empty-stomach bound), which
     * getCreateSql does not create. Running it on a table that already has the column fails,
     * because SQLite rejects a duplicate column.
     */
    public static String addHEColumnSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ").append(TABLE).append(" ADD").append(" hes").append(" DECIMAL(5,1)");
        builder.append(";");
        return builder.toString();
    }

    /**
     * Same migration for the les column (low empty-stomach bound). It is subject to the same
     * duplicate-column rule as addHEColumnSql.
     */
    public static String addLEColumnSql() {
        StringBuilder builder = new StringBuilder();
        builder.append("ALTER TABLE ").append(TABLE).append(" ADD").append(" les").append(" DECIMAL(5,1)");
        builder.append(";");
        return builder.toString();
    }

    /**
     * 获取建表SQL
     */
    public static String getCreateSql() {
        // IF NOT EXISTS makes a repeated call harmless on an existing database. Only um, dv and
        // the eight meal, night and dawn columns are created here. les and hes come from the two
        // ALTER statements above, which must also run before rows carrying empty-stomach values
        // can be written.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ").append(TABLE).append(" (");
        builder.append(ModelDataBase.getCommSql());
        builder.append("um").append(" SMALLINT");
        builder.append(",dv").append(" DECIMAL(5,1)");
        builder.append(", lbm").append(" DECIMAL(5,1)");
        builder.append(", hbm").append(" DECIMAL(5,1)");
        builder.append(", lam").append(" DECIMAL(5,1)");
        builder.append(", ham").append(" DECIMAL(5,1)");
        builder.append(", ln").append(" DECIMAL(5,1)");
        builder.append(", hn").append(" DECIMAL(5,1)");
        builder.append(", lbd").append(" DECIMAL(5,1)");
        builder.append(", hbd").append(" DECIMAL(5,1)");
        builder.append(") ");
        return builder.toString();
    }

    /**
     * 从Cursor中组装目标
     */
    public static void getValuesFromCursor(ModelDataSettings settings, Cursor cursor) {
        // Each column is looked up by name and copied only when present, so a table without les or
        // hes leaves those fields unchanged. Unlike the instance method, this one reads the base
        // columns last.
        int idx;
        if ((idx = cursor.getColumnIndex("dv")) > -1) {
            settings.setDiastatic(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("lbm")) > -1) {
            settings.setLowBeforeMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hbm")) > -1) {
            settings.setHighBeforeMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("lam")) > -1) {
            settings.setLowAfterMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("ham")) > -1) {
            settings.setHighAfterMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("ln")) > -1) {
            settings.setLowNight(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hn")) > -1) {
            settings.setHighNight(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("lbd")) > -1) {
            settings.setLowDawn(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hbd")) > -1) {
            settings.setHighDawn(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("les")) > -1) {
            settings.setLowEmptyStomach(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hes")) > -1) {
            settings.setHighEmptyStomach(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("um")) > -1) {
            // um is stored as a number, and any value above 0 reads as true.
            settings.setUserModify(cursor.getInt(idx) > 0);
        }

        ModelDataBase.getValuesFromCursor(settings, cursor);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof ModelDataSettings) {
            ModelDataSettings settings = (ModelDataSettings) o;
            // Identity is the uid alone. Two settings with the same uid are equal whatever their
            // ranges, and an object with a null uid equals only itself.
            return settings.getUid() != null && getUid() != null && settings.getUid().equals(getUid());
        }
        return false;
    }

    /**
     * 获取早餐前血糖范围
     */
    public String getDawn(Context context) {
        // A bound that is 0 or negative is shown as a single space, so a range with both bounds
        // unset renders as "  -  ". Each positive bound is formatted by
        // DataCommon.formatDataValueNoHL.
        return (lowDawn > 0 ? DataCommon.formatDataValueNoHL(context, lowDawn) : " ") + " - " + (highDawn > 0 ? DataCommon.formatDataValueNoHL(context, highDawn) : " ");
    }

    public float getDiastatic() {
        return diastatic;
    }

    public void setDiastatic(float diastatic) {
        this.diastatic = diastatic;
    }

    /**
     * 获取餐后血糖范围
     */
    public String getEatAfter(Context context) {
        // Applies the blank-for-nonpositive rule of getDawn to the after-meal pair.
        return (lowAfterMeal > 0 ? DataCommon.formatDataValueNoHL(context, lowAfterMeal) : " ") + " - " + (highAfterMeal > 0 ? DataCommon.formatDataValueNoHL(context, highAfterMeal) : " ");
    }

    /**
     * 获取餐前血糖范围
     */
    public String getEatBefore(Context context) {
        // Applies the same rule to the before-meal pair.
        return (lowBeforeMeal > 0 ? DataCommon.formatDataValueNoHL(context, lowBeforeMeal) : " ") + " - " + (highBeforeMeal > 0 ? DataCommon.formatDataValueNoHL(context, highBeforeMeal) : " ");
    }

    /**
     * 获取空腹血糖范围
     */
    public String getEmpty(Context context) {
        // Applies the same rule to the empty-stomach pair.
        return (lowEmptyStomach > 0 ? DataCommon.formatDataValueNoHL(context, lowEmptyStomach) : " ") + " - " + (highEmptyStomach > 0 ? DataCommon.formatDataValueNoHL(context, highEmptyStomach) : " ");
    }

    public float getHighAfterMeal() {
        return highAfterMeal;
    }

    public void setHighAfterMeal(float highAfterMeal) {
        this.highAfterMeal = highAfterMeal;
    }

    public float getHighAll() {
        // Takes the largest of the five highs by pairwise comparison. For example, dawn 7.8,
        // before meal 7.0, after meal 10.0, night 8.0 and empty stomach 6.1 give 10.0.
        float maxHigh = getHighDawn() > getHighBeforeMeal() ? getHighDawn() : getHighBeforeMeal();
        maxHigh = maxHigh > getHighAfterMeal() ? maxHigh : getHighAfterMeal();
        maxHigh = maxHigh > getHighNight() ? maxHigh : getHighNight();
        return maxHigh > getHighEmptyStomach() ? maxHigh : getHighEmptyStomach();
    }

    public float getHighBeforeMeal() {
        return highBeforeMeal;
    }

    public void setHighBeforeMeal(float highBeforeMeal) {
        this.highBeforeMeal = highBeforeMeal;
    }

    public float getHighDawn() {
        return highDawn;
    }

    public void setHighDawn(float highDawn) {
        this.highDawn = highDawn;
    }

    public float getHighEmptyStomach() {
        return highEmptyStomach;
    }

    public void setHighEmptyStomach(float highEmptyStomach) {
        this.highEmptyStomach = highEmptyStomach;
    }

    public float getHighNight() {
        return highNight;
    }

    public void setHighNight(float highNight) {
        this.highNight = highNight;
    }

    public float getLowAfterMeal() {
        return lowAfterMeal;
    }

    public void setLowAfterMeal(float lowAfterMeal) {
        this.lowAfterMeal = lowAfterMeal;
    }

    public float getLowAll() {
        // Takes the smallest of the five lows. An unset low of 0 beats any positive bound, so one
        // empty field makes the overall low 0. For example, lows 4.4, 4.4, 4.4, 5.6 and 3.9 give
        // 3.9.
        float minLow = getLowDawn() > getLowBeforeMeal() ? getLowBeforeMeal() : getLowDawn();
        minLow = minLow > getLowAfterMeal() ? getLowAfterMeal() : minLow;
        minLow = minLow > getLowNight() ? getLowNight() : minLow;
        return minLow > getLowEmptyStomach() ? getLowEmptyStomach() : minLow;
    }

    public float getLowBeforeMeal() {
        return lowBeforeMeal;
    }

    public void setLowBeforeMeal(float lowBeforeMeal) {
        this.lowBeforeMeal = lowBeforeMeal;
    }

    public float getLowDawn() {
        return lowDawn;
    }

    public void setLowDawn(float lowDawn) {
        this.lowDawn = lowDawn;
    }

    public float getLowEmptyStomach() {
        return lowEmptyStomach;
    }

    public void setLowEmptyStomach(float lowEmptyStomach) {
        this.lowEmptyStomach = lowEmptyStomach;
    }

    public float getLowNight() {
        return lowNight;
    }

    public void setLowNight(float lowNight) {
        this.lowNight = lowNight;
    }

    /**
     * 目标计划中最的最大值
     */
    public float getMax() {
        // Starts from the before-meal high and keeps whichever value is larger at each step.
        float maxHigh = highBeforeMeal;
        maxHigh = highAfterMeal > maxHigh ? highAfterMeal : maxHigh;
        maxHigh = highDawn > maxHigh ? highDawn : maxHigh;
        maxHigh = highEmptyStomach > maxHigh ? highEmptyStomach : maxHigh;
        return highNight > maxHigh ? highNight : maxHigh;
    }

    /**
     * 目标计划中的最小值
     */
    public float getMin() {
        // Starts from the before-meal low and keeps whichever value is smaller at each step, so a
        // 0 low again dominates.
        float minLow = lowBeforeMeal;
        minLow = lowAfterMeal < minLow ? lowAfterMeal : minLow;
        minLow = lowDawn < minLow ? lowDawn : minLow;
        minLow = lowEmptyStomach < minLow ? lowEmptyStomach : minLow;
        return lowNight < minLow ? lowNight : minLow;
    }

    /**
     * 获取时间点的目标范围，未知时间点返回 0 - 0
     */
    public float[] getSettingRangByTimePoint(TimePoint point) {
        // point must be non-null. Ids map to field pairs: 7 is night, 8 is dawn, 3 and 5 are
        // before-meal, 2, 4 and 6 are after-meal, and 1 is empty-stomach. Any other id leaves both
        // bounds at 0 and returns {0, 0}.
        int pointId = point.getPointId();
        float low = 0;
        float high = 0;
        //返回值
        float[] result = new float[2];
        switch (pointId) {
            case 7:
                low = getLowNight();
                high = getHighNight();
                break;
            case 8: {
                low = getLowDawn();
                high = getHighDawn();
            }
            break;
            case 3:
            case 5:
                low = getLowBeforeMeal();
                high = getHighBeforeMeal();
                break;
            case 2:
            case 4:
            case 6:
                low = getLowAfterMeal();
                high = getHighAfterMeal();
                break;
            case 1: {
                low = getLowEmptyStomach();
                high = getHighEmptyStomach();
            }
            break;
            case 9:
                // Id 9 spans every time point: lows 3.9 to 5.6 with highs 6.1 to 10.0 give {3.9,
                // 10.0}.
                low = getLowAll();
                high = getHighAll();
                break;
        }
        // result[0] is always the low bound and result[1] the high bound.
        result[0] = low;
        result[1] = high;
        return result;
    }

    /**
     * 获取睡前血糖范围
     */
    public String getSleepBefore(Context context) {
        return (lowNight > 0 ? DataCommon.formatDataValueNoHL(context, lowNight) : " ") + " - " + (highNight > 0 ? DataCommon.formatDataValueNoHL(context, highNight) : " ");
    }

    @Override
    public ContentValues getValues() {
        // Starts from the base-class values and adds every range field under the column key that
        // both cursor readers look for. Inserting a row therefore needs the les and hes columns to
        // exist.
        ContentValues values = super.getValues();
        values.put("dv", this.diastatic);
        values.put("lbm", this.lowBeforeMeal);
        values.put("hbm", this.highBeforeMeal);
        values.put("lam", this.lowAfterMeal);
        values.put("ham", this.highAfterMeal);
        values.put("ln", this.lowNight);
        values.put("hn", this.highNight);
        values.put("lbd", this.lowDawn);
        values.put("hbd", this.highDawn);
        values.put("les", this.lowEmptyStomach);
        values.put("hes", this.highEmptyStomach);
        // userModify goes in as a boolean, and the readers take any stored number above 0 as true.
        values.put("um", this.userModify);
        return values;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        // Base columns are filled before the range fields here, the reverse of the static variant.
        // Each range column is applied only when the cursor has it.
        super.getValuesFromCursor(cursor);
        int idx;
        if ((idx = cursor.getColumnIndex("dv")) > -1) {
            setDiastatic(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("lbm")) > -1) {
            setLowBeforeMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hbm")) > -1) {
            setHighBeforeMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("lam")) > -1) {
            setLowAfterMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("ham")) > -1) {
            setHighAfterMeal(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("ln")) > -1) {
            setLowNight(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hn")) > -1) {
            setHighNight(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("lbd")) > -1) {
            setLowDawn(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hbd")) > -1) {
            setHighDawn(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("les")) > -1) {
            setLowEmptyStomach(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("hes")) > -1) {
            setHighEmptyStomach(cursor.getFloat(idx));
        }
        if ((idx = cursor.getColumnIndex("um")) > -1) {
            setUserModify(cursor.getInt(idx) > 0);
        }
    }

    public void getValuesFromJson(JSONObject object) {
        // A null object changes nothing, and only keys present in the JSON overwrite a field, so
        // the other fields keep their values. optDouble yields NaN for a present but non-numeric
        // value, and optInt yields 0, which reads as false.
        if (object != null) {
            if (object.has("dv")) {
                this.diastatic = (float) object.optDouble("dv");
            }
            if (object.has("hbm")) {
                this.highBeforeMeal = (float) object.optDouble("hbm");
            }
            if (object.has("lbm")) {
                this.lowBeforeMeal = (float) object.optDouble("lbm");
            }
            if (object.has("ham")) {
                this.highAfterMeal = (float) object.optDouble("ham");
            }
            if (object.has("lam")) {
                this.lowAfterMeal = (float) object.optDouble("lam");
            }
            if (object.has("hn")) {
                this.highNight = (float) object.optDouble("hn");
            }
            if (object.has("ln")) {
                this.lowNight = (float) object.optDouble("ln");
            }
            if (object.has("hbd")) {
                this.highDawn = (float) object.optDouble("hbd");
            }
            if (object.has("lbd")) {
                this.lowDawn = (float) object.optDouble("lbd");
            }
            if (object.has("les")) {
                this.lowEmptyStomach = (float) object.optDouble("les");
            }
            if (object.has("hes")) {
                this.highEmptyStomach = (float) object.optDouble("hes");
            }
            if (object.has("um")) {
                this.userModify = object.optInt("um") > 0;
            }
            if (object.has("mt")) {
                // mt carries the modification time into the base class.
                this.setModifyTime(object.optLong("mt"));
            }
        }
    }

    @Override
    public int hashCode() {
        // Hashes only the uid, the same field equals compares.
        return NetworkUtils.getHashCode(null, new String[]{this.getUid()});
    }

    public boolean isUserModify() {
        return userModify;
    }

    public void setUserModify(boolean userModify) {
        this.userModify = userModify;
    }

    @Override
    public JSONObject jsonFormat() {
        // Range fields go under the same short keys getValuesFromJson reads. The flag is written
        // as 1 or 0 under userModify, and the time under modifyTime.
        JSONObject object = new JSONObject();
        try {
            object.put("dv", diastatic);
            object.put("hbm", highBeforeMeal);
            object.put("lbm", lowBeforeMeal);
            object.put("ham", highAfterMeal);
            object.put("lam", lowAfterMeal);
            object.put("hn", highNight);
            object.put("ln", lowNight);
            object.put("hbd", highDawn);
            object.put("lbd", lowDawn);
            object.put("les", lowEmptyStomach);
            object.put("hes", highEmptyStomach);
            object.put("userModify", userModify ? 1 : 0);
            object.put("modifyTime", getModifyTime());
        } catch (JSONException e) {
            // A JSONException, for example from a NaN float, is logged, and the object built so
            // far is returned without the keys after the failing put.
            Logger.printThrowable(e);
        }
        return object;
    }

    /**
     * 根据范围表中的数据填充数据目标实体
     */
    public void resetValuesFromRecommendValues(TargetRange range) {
        // range must be non-null. markModify is called before copying, and userModify is left
        // untouched, so the caller decides whether the reset counts as a user edit.
        markModify();
        this.lowBeforeMeal = range.getBeforeMealLow();
        this.highBeforeMeal = range.getBeforeMealHigh();
        this.lowAfterMeal = range.getAfterMealLow();
        this.highAfterMeal = range.getAfterMealHigh();
        this.lowDawn = range.getBeforeDawnLow();
        this.highDawn = range.getBeforeDawnHigh();
        this.lowNight = range.getBeforeSleepLow();
        this.highNight = range.getBeforeSleepHigh();
        //空腹
        this.lowEmptyStomach = range.getEmptyStomachLow();
        this.highEmptyStomach = range.getEmptyStomachHigh();
        this.diastatic = range.getAnalogSugar();
    }

    @Override
    public String toString() {
        // Lists only this class's fields; inherited fields such as the uid are not included.
        return "ModelDataSettings{" +
                "diastatic=" + diastatic +
                ", lowBeforeMeal=" + lowBeforeMeal +
                ", highBeforeMeal=" + highBeforeMeal +
                ", lowAfterMeal=" + lowAfterMeal +
                ", highAfterMeal=" + highAfterMeal +
                ", lowNight=" + lowNight +
                ", highNight=" + highNight +
                ", lowDawn=" + lowDawn +
                ", highDawn=" + highDawn +
                ", lowEmptyStomach=" + lowEmptyStomach +
                ", highEmptyStomach=" + highEmptyStomach +
                ", userModify=" + userModify +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields are written first, then the floats in the order the Parcel constructor reads
        // them.
        super.writeToParcel(dest, flags);
        dest.writeFloat(diastatic);
        dest.writeFloat(lowBeforeMeal);
        dest.writeFloat(highBeforeMeal);
        dest.writeFloat(lowAfterMeal);
        dest.writeFloat(highAfterMeal);
        dest.writeFloat(lowNight);
        dest.writeFloat(highNight);
        dest.writeFloat(lowDawn);
        dest.writeFloat(highDawn);
        dest.writeFloat(lowEmptyStomach);
        dest.writeFloat(highEmptyStomach);
        dest.writeInt(userModify ? 1 : 0);
    }
}
