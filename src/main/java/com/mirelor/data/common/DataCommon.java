/*
 * Glucose helpers that keep values in mmol/L and convert them to the user's chosen unit, read from
 * AppSettings on every call, for validation, display and error text, with MG_RATIO as the factor.
 * The format methods turn zero and out-of-range values into fixed strings before formatting by
 * unit. getValueStatus picks a low/high band from ModelDataSettings according to the TimePoint,
 * and getValueColor maps the resulting status to a color resource. getFoodTypeByTimePointHaveExtra
 * maps time points to meal types.
 */
package com.mirelor.data.common;

import android.content.Context;
import android.graphics.Color;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.foodsport.db.model.FoodType;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.Locale;

public final class DataCommon {

    public static String getTypeString(Context context, TimePoint timePoint) {
        return timePoint.getResString(context);
    }

    /**
     * Twelve thresholds in descending order, from MAX_VALUE down to 0.
     */
    public static final float[] VALUES = new float[]{33.34F,30f, 15f, 11f, 9f, 8f, 7f, 6f, 5f, 4f, 2.5f, 0};

    /**
     * mg/dL = mmol/L × 18; for example, 5.5 mmol/L is 99 mg/dL.
     */
    public static final float MG_RATIO = 18.0f;

    /**
     * 血糖最大值
     */
    public static final float MAX_VALUE = 33.34f;
    
    /**
     * 血糖最小值
     */
    public static final float MIN_VAlUE =  1.1f;
    
    
    /**
     * 验证血糖数据值
     */
    public static boolean validateValue(Context context,float value) {
        
        // The value is expected in the user's current unit, so the unit decides which pair of
        // bounds applies.
        GlucoseUnit type = getDataUnit(context.getApplicationContext());
        switch (type) {
        case GLUCOSE_UNIT_MG:
            // The mg bounds are the mmol bounds scaled: 18 × 33.34 ≈ 600.12 and 18 × 1.1 = 19.8,
            // so 600 passes and 19 fails. Both bounds are inclusive.
            if (Float.compare(value, MG_RATIO*33.34f) > 0) {
                return false;
            } else if (Float.compare(value, MG_RATIO*1.1f) < 0) {
                return false;
            }
            break;

        // Mmol and any other unit are checked against the raw mmol bounds.
        default:
            if (Float.compare(value, MAX_VALUE) > 0) {
                return false;
            } else if (Float.compare(value, MIN_VAlUE) < 0) {
                return false;
            }
            break;
        }
        return true;
    }

    /**
     * Checks the mmol bounds whatever the unit setting, for values already converted to mmol;
     * context is not read.
     */
    public static boolean validateValueMmol(Context context, float value) {
        if (Float.compare(value, MAX_VALUE) > 0) {
            return false;
        } else if (Float.compare(value, MIN_VAlUE) < 0) {
            return false;
        }
        return true;
    }

    /**
     * 格式化后的数据值
     */
    public static String formatDataValue(Context context,float mmolValue) {
        // Zero means no reading and gives an empty string; it is tested before the LOW check so
        // zero is not shown as LOW.
        if(Float.compare(mmolValue, 0) == 0) {
            return "";
        }else if(Float.compare(mmolValue,MIN_VAlUE)<0){
            return "LOW";
        }else if(Float.compare(mmolValue,MAX_VALUE)>0){
            return "HIGH";
        }
        context = context.getApplicationContext();
        return formatDataValueNoHL(context,mmolValue);
        
    }
    
    /**
     * Same as formatDataValue, except that zero is rendered as "0" instead of an empty string.
     */
    public static String formatDataValueZero(Context context,float mmolValue) {
        if(Float.compare(mmolValue, 0) == 0) {
            return "0";
        }else if(Float.compare(mmolValue,MIN_VAlUE)<0){
            return "LOW";
        }else if(Float.compare(mmolValue,MAX_VALUE)>0){
            return "HIGH";
        }
        context = context.getApplicationContext();
        return formatDataValueNoHL(context,mmolValue);
        
    }

    /**
     * 格式化后的数据值
     */
    public static String formatDataValueNoHL(Context context, float value) {
        GlucoseUnit type = getDataUnit(context);
        switch (type) {
        case GLUCOSE_UNIT_MG:
            // In mg the value is rounded to a whole number, e.g. 5.55 × 18 = 99.9 → "100".
            // Locale.US keeps the decimal separator '.' in the mmol branch.
            return String.format(Locale.US,"%d", Math.round(value * MG_RATIO));

        default:
            return String.format(Locale.US,"%.1f", value);
        }
    }

    /**
     * Converts a value in the user's unit to mmol. In mg, out-of-range results are replaced by
     * values just outside the valid band, so later range checks still flag them. For example, 700
     * mg → 38.9 → 34.34, and 10 mg → 0.56 → about 0.1. Mmol input is returned unchanged and
     * unclamped.
     */
    public static float convertToMMOLValue(Context context, float value) {
        GlucoseUnit type = getDataUnit(context.getApplicationContext());
        switch (type) {
            case GLUCOSE_UNIT_MG:
                float mmol = value / MG_RATIO;
                if (Float.compare(mmol, MAX_VALUE) > 0) {
                    return MAX_VALUE + 1.00f;
                }
                if ( Float.compare(mmol, MIN_VAlUE) < 0) {
                    return MIN_VAlUE - 1.000000000f;
                }
                return mmol;
            default:
                return value;
        }
    }

    /**
     * 根据血糖值以及用户的相关设定数据，获取当前数据的状态（Low为低于正常下限，High为超过正常上限，Normal为正常值）
     * @param mmolValue 血糖值
     * @param timePoint 血糖所处的时间类型
     * @param modelDataSettings 用户的血糖范围配置
     * @return 对应的状态
     */
    public static DataValueStatus getValueStatus(float mmolValue, TimePoint timePoint, ModelDataSettings modelDataSettings) {
        // Null settings give Normal before the zero test, so a zero value with no settings is
        // Normal, not EMPTY.
        if(modelDataSettings == null){
            return DataValueStatus.Normal;
        }
        
        if(Float.compare(mmolValue, 0) == 0){
            return DataValueStatus.EMPTY;
        }
        
        // Both bounds start at 0, so a TimePoint handled by the default branch makes any positive
        // value High.
        float max = 0;
        float min = 0;
        DataValueStatus status = DataValueStatus.Normal;
        switch (timePoint) {
            case Time_Night:
                max = modelDataSettings.getHighNight();
                min = modelDataSettings.getLowNight();
                break;
            case Time_Dawn:
                max = modelDataSettings.getHighDawn();
                min = modelDataSettings.getLowDawn();
                break;
            case Time_Breakfast_Before:
                max = modelDataSettings.getHighEmptyStomach();
                min = modelDataSettings.getLowEmptyStomach();
                break;
            case Time_Breakfast_After:
            case Time_Lunch_After:
            case Time_Supper_After:
                max = modelDataSettings.getHighAfterMeal();
                min = modelDataSettings.getLowAfterMeal();
                break;
            case Time_Lunch_Before:
            case Time_Supper_Before:
                max = modelDataSettings.getHighBeforeMeal();
                min = modelDataSettings.getLowBeforeMeal();
                break;
            case Time_None:
            case Time_Random:
                max = modelDataSettings.getHighAll();
                min = modelDataSettings.getLowAll();
                break;
            default:
                break;
        }
        // The comparisons are strict, so a value equal to min or max is Normal; Low is checked
        // first and wins when min exceeds max.
        if (Float.compare(mmolValue, min) < 0) {
            status = DataValueStatus.Low;
        } else if (Float.compare(mmolValue, max) > 0) {
            status = DataValueStatus.High;
        }
        return status;
    }

    public static GlucoseUnit getDataUnit(Context context) {
        return AppSettings.getInstance(context.getApplicationContext()).getGlucoseUnit();
    }

    public static int getValueColor(Context mContext, float mmolValue, TimePoint type,
            ModelDataSettings modelDataSettings) {
        // A null context returns Color.BLACK without computing the status.
        if(mContext == null){
            return Color.BLACK;
        }
        DataValueStatus status = getValueStatus(mmolValue, type, modelDataSettings);
        return mContext.getResources().getColor(status.getResId());
    }
    
    /**
     * Takes mmol and appends the localized unit string, e.g. 6.0 → "108" plus the mg unit, or
     * "6.0" plus the mmol unit.
     */
    public static String getValueWithUnit(Context context, float mmolValue) {
        GlucoseUnit type = getDataUnit(context);
        switch(type){
            case GLUCOSE_UNIT_MG:
                return String.format(Locale.US,"%d %s", Math.round(mmolValue*MG_RATIO), context.getResources().getString(R.string.unit_glucose_mg));
            default:
                return String.format(Locale.US,"%.1f %s", mmolValue, context.getResources().getString(R.string.unit_glucose_mole));
        }
    }


    /**
     * Dawn and Night map to the extra meal; Time_None, Time_Random and any other point fall back
     * to breakfast.
     */
    public static FoodType getFoodTypeByTimePointHaveExtra(TimePoint timePoint){
        switch (timePoint){
            case Time_Breakfast_Before:
            case Time_Breakfast_After:
                return FoodType.FOOD_TYPE_BREAKFAST;
            case Time_Lunch_Before:
            case Time_Lunch_After:
                return FoodType.FOOD_TYPE_LUNCH;
            case Time_Supper_Before:
            case Time_Supper_After:
                return FoodType.FOOD_TYPE_SUPPER;
            case Time_Dawn:
            case Time_Night:
                return FoodType.FOOD_TYPE_EXTRA;
            default:
                return FoodType.FOOD_TYPE_BREAKFAST;
        }
    }
    
    public static String getValueErrorMessage(Context context) {
        GlucoseUnit type = getDataUnit(context);
        
        String min = "";
        String max = "";
        switch (type) {
            case GLUCOSE_UNIT_MG:
                // In mg: 1.1 × 18 = 19.8 → "20" and 33.34 × 18 = 600.12 → "600". Both strings fill
                // the placeholders of data_value_error_message.
                min = String.format(Locale.US, "%d", Math.round(MIN_VAlUE*MG_RATIO));
                max = String.format(Locale.US, "%d", Math.round(MAX_VALUE*MG_RATIO)+0);

                break;
                
            default:
                min = String.format(Locale.US, "%.1f", MIN_VAlUE);
                max = String.format(Locale.US, "%.1f", MAX_VALUE);
                break;
        }
        return context.getResources().getString(R.string.data_value_error_message, min, max);
    }

    /**
     * Pairs each status with the color resource used by getValueColor; typeId and name are not
     * read in this class.
     */
    public enum DataValueStatus {
        High(0, R.color.data_high, "HIGH"),
        Normal(1, R.color.data_normal,"NORMAL"),
        Low(2, R.color.data_low, "LOW"),
        EMPTY(3, R.color.RGB_929292, "EMPTY");
        private int typeId;
        private String name;
        private int resId;

        public int getResId() {
            return this.resId;
        }

        public String getName() {
            return this.name;
        }

        public int getTypeId() {
            return this.typeId;
        }

        private DataValueStatus(int id, int resId, String name) {
            this.typeId = id;
            this.resId = resId;
            this.name = name;
        }

    }
}
