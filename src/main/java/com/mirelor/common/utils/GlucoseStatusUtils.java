/*
 * Classifies a glucose reading into a status code, using fixed thresholds plus the per-period
 * upper and lower limits from the user's settings, and fills a user name into feedback text. Both
 * get_status variants run the same steps. First, fixed thresholds decide very high and low
 * readings before any setting is read. Next, the measurement type picks which pair of limits
 * applies. Last, a reading above that upper limit is graded against fixed edges that differ for
 * fasting-style and after-meal periods. One variant reads the limits from a ModelDataSettings
 * object, the other from a map with short keys.
 */
package com.mirelor.common.utils;

import android.text.TextUtils;

import com.mirelor.data.db.bean.ModelDataSettings;

import java.util.Arrays;
import java.util.Map;

public class GlucoseStatusUtils {
    //标准值（血糖正常范围）
    /**低血糖界限值*/
    public static final double VALUE_LOW = 3.9;
    /**偏低血糖界限值*/
    public static final double VALUE_LOW_EDGE = 4.3;
    /**血糖高（餐后）界限值*/
    public static final double VALUE_HIGH = 13.2;
    /**血糖高（空腹）界限值*/
    public static final double VALUE_HIGH_EDGE = 9.8;
    /**超高血糖界限值*/
    public static final double VALUE_SUPER_HIGH = 16.7;
    /**严重高血糖界限值*/
    public static final double VALUE_SERIOUS_HIG = 22.2;

    /**低血糖*/
    public static final int STATUS_LOW = 1;
    /**偏低血糖*/
    public static final int STATUS_LOW_EDGE = 2;
    /**标准血糖*/
    public static final int STATUS_STANDARD = 3;
    /**血糖高（温和）界限值*/
    public static final int STATUS_OUT_STANDARD = 4;
    /**血糖高（中度）界限值*/
    public static final int STATUS_HIGH = 5;
    /**超高血糖（重度）界限值*/
    public static final int STATUS_SUPER_HIGH = 6;
    /**严重高血糖界限值*/
    public static final int STATUS_SERIOUS_HIGH = 7;

    // 判断用的类型:
    /** 早餐前 */
    public static final int TYPE_BREAKFAST_BEFORE = 1;
    /** 早餐后 */
    public static final int TYPE_BREAKFAST_AFTER = 2;

    /** 午餐前 */
    public static final int TYPE_LUNCH_BEFORE = 3;
    /** 午餐后 */
    public static final int TYPE_LUNCH_AFTER = 4;

    /** 晚餐前 */
    public static final int TYPE_SUPPER_BEFORE = 5;
    /** 晚餐后 */
    public static final int TYPE_SUPPER_AFTER = 6;

    /** 夜间 */
    public static final int TYPE_NIGHT = 7;
    /** 黎明 */
    public static final int TYPE_DAWN = 8;

    /** 随机检测 **/
    public static final int TYPE_RANDOMNESS = 9;

    /**
     * 获取评语*<br/>
     * <ol>
     * <li>如果username，feedback_message有空的，则返回feedback_message</li>
     * <li>如果不为空，则依次对username进行替换。</li>
     * </ol>
     * @param username      显示在评语中的用户的名字。
     * @param message      需要显示给用户的评语。
     * @return      处理过的评语。
     * <p><hr></hr></p>
     */
    public static String get_feedback(String username, String message) {
        // TextUtils.isEmpty is true for null or "", so a null or empty message comes back as is,
        // and an empty name leaves every placeholder untouched.
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(message)){
            return message;
        }
        // Each placeholder form is replaced in turn, all occurrences at once; matching is
        // case-sensitive, so "{UserName}" survives the first "userName" pass, and "Hi {UserName}"
        // with name "X" gives "Hi X".
        String result = message.replace("userName",username)
                .replace("**用户", username).replace("**（用户）", username)
                .replace("{UserName}",username);
        return result;
    }


    /**
     * 获取血糖状态
     * @param setting 血糖的设置
     * @param value 血糖的浓度
     * @param type 检测时间类型
     * @return STATUS_LOW, STATUS_STANDARD, STATUS_OUT_STANDARD, STATUS_HIGH, STATUS_SUPER_HIGH, STATUS_SERIOUS_HIGH <br> 影响血糖状态的字段<br>
     *             High_BeforeMeal<br>High_AfterMeal<br>High_Night<br>High_Dawn<br>High_EmptyStomach<br>
     */
    public static int get_status(ModelDataSettings setting, float value,int type) {
        //血糖极高
        if (value >= VALUE_SERIOUS_HIG) {
            // Fixed thresholds are tested from the top down, before any setting is read, so 23.0
            // gives STATUS_SERIOUS_HIGH and 17.0 gives STATUS_SUPER_HIGH whatever the user's
            // limits are.
            return STATUS_SERIOUS_HIGH;
        }
        //极高血糖
        if (value >= VALUE_SUPER_HIGH) {
            return STATUS_SUPER_HIGH;
        }
        //　偏低血糖
        if (value <= VALUE_LOW_EDGE) {
            // At or below 3.9 is STATUS_LOW, while 4.1 is STATUS_LOW_EDGE; past this block the
            // value always lies strictly between 4.3 and 16.7.
            if (value <= VALUE_LOW) {
                return STATUS_LOW;
            }
            return STATUS_LOW_EDGE;
        }
        // setting is first dereferenced here, so readings settled by the fixed checks above never
        // touch it.
        float st_high_beforeMeal = setting.getHighBeforeMeal();
        float st_low_beforeMeal = setting.getLowBeforeMeal();
        float st_high_afterMeal = setting.getHighAfterMeal();
        float st_low_afterMeal = setting.getLowAfterMeal();
        float st_high_night = setting.getHighNight();
        float st_low_night = setting.getLowNight();
        float st_high_dawn = setting.getHighDawn();
        float st_low_dawn = setting.getLowDawn();
        float st_high_emptyStomach = setting.getHighEmptyStomach();
        float st_low_emptyStomach = setting.getLowEmptyStomach();

        // Sorting ascending puts the largest of the five upper limits last, and the lows array
        // below puts the smallest lower limit first; these two values feed only the default
        // branch.
        float highs[] = {st_high_beforeMeal, st_high_afterMeal, st_high_night, st_high_dawn, st_high_emptyStomach};
        Arrays.sort(highs);
        float highest = highs[highs.length - 1];
        float getsoft_low = 0;
        //当前类型的血糖上限
        float getsoft_high = 0;
        float lows[] = {st_low_beforeMeal, st_low_afterMeal, st_low_night, st_low_dawn, st_low_emptyStomach};
        Arrays.sort(lows);
        float lowest = lows[0];
        // Breakfast-before uses the empty-stomach pair, lunch and supper before use the
        // before-meal pair, and all three after-meal types share one pair. Night and dawn have
        // their own pairs. TYPE_RANDOMNESS and any other value take the widest range, from lowest
        // to highest.
        switch (type) {
            case TYPE_BREAKFAST_BEFORE:
                getsoft_high = st_high_emptyStomach;
                getsoft_low = st_low_emptyStomach;
                break;
            case TYPE_BREAKFAST_AFTER:
                getsoft_low = st_low_afterMeal;
                getsoft_high = st_high_afterMeal;
                break;
            case TYPE_LUNCH_BEFORE: // 午餐前
                getsoft_high = st_high_beforeMeal;
                getsoft_low = st_low_beforeMeal;
                break;
            case TYPE_LUNCH_AFTER:// 午餐后
                getsoft_low = st_low_afterMeal;
                getsoft_high = st_high_afterMeal;
                break;
            case TYPE_SUPPER_BEFORE:// 晚餐前
                getsoft_high = st_high_beforeMeal;
                getsoft_low = st_low_beforeMeal;
                break;
            case TYPE_SUPPER_AFTER:// 晚餐后
                getsoft_low = st_low_afterMeal;
                getsoft_high = st_high_afterMeal;
                break;
            case TYPE_NIGHT:
                getsoft_low = st_low_night;
                getsoft_high = st_high_night;
                break;
            case TYPE_DAWN:// 黎明
                getsoft_low = st_low_dawn;
                getsoft_high = st_high_dawn;
                break;
            // 随机检测
            default:
                getsoft_low = lowest;
                getsoft_high = highest;
        }


        // A reading above 4.3 but under a lower limit that itself exceeds 4.3 counts as slightly
        // low: a limit of 5.0 with a value of 4.6 gives STATUS_LOW_EDGE. When the limit is 4.3 or
        // less, the value already sits above it, so only readings above the upper limit reach the
        // switch below.
        if (getsoft_low > VALUE_LOW_EDGE && (value > VALUE_LOW_EDGE) && (value < getsoft_low)) {
            return STATUS_LOW_EDGE;
        }

        // 正常范围 用户设置范围的门限值内
        if (value < getsoft_low || value > getsoft_high) {
            // 异常值
            switch (type) {
                // Fasting-style periods grade against 9.8. With an upper limit of 6.1, 7.0 gives
                // STATUS_OUT_STANDARD and 10.0 gives STATUS_HIGH. With a limit between 9.8 and
                // 16.7, anything above it is STATUS_HIGH at once.
                case TYPE_BREAKFAST_BEFORE:
                case TYPE_LUNCH_BEFORE:
                case TYPE_SUPPER_BEFORE:
                case TYPE_NIGHT:
                case TYPE_DAWN:
                    // 轻度数据偏高
                    if (getsoft_high < VALUE_HIGH_EDGE) {
                        if ((value > getsoft_high) && (value <= VALUE_HIGH_EDGE)) {
                            return STATUS_OUT_STANDARD;
                            // 中度偏高
                        } else if ((value > VALUE_HIGH_EDGE) && (value < VALUE_SUPER_HIGH)) {
                            return STATUS_HIGH;
                        }
                    } else if (getsoft_high < VALUE_SUPER_HIGH) {
                        //中度
                        if (value > getsoft_high && value < VALUE_SUPER_HIGH) {
                            return STATUS_HIGH;
                        }
                    }
                    break;
                // After-meal periods and random checks use 13.2 as the mild edge instead: with an
                // upper limit of 10.0, 12.0 gives STATUS_OUT_STANDARD and 14.0 gives STATUS_HIGH.
                case TYPE_BREAKFAST_AFTER:  // 早餐后
                case TYPE_LUNCH_AFTER:// 午餐后
                case TYPE_SUPPER_AFTER:// 晚餐后
                case TYPE_RANDOMNESS: // 随机检测
                    // 轻度数据偏高
                    if (getsoft_high < VALUE_HIGH) {
                        if ((value > getsoft_high) && (value <= VALUE_HIGH)) {
                            return STATUS_OUT_STANDARD;
                            // 中度偏高
                        } else if ((value > VALUE_HIGH) && (value < VALUE_SUPER_HIGH)) {
                            return STATUS_HIGH;
                        }
                    } else if (getsoft_high < VALUE_SUPER_HIGH) {
                        //中度
                        if (value > getsoft_high && value < VALUE_SUPER_HIGH) {
                            return STATUS_HIGH;
                        }
                    }
                    break;
                // Types outside 1 to 9 took the widest range in the first switch and are reported
                // as standard here even when above it.
                default:
                    return STATUS_STANDARD;
            }
        }
        // Reached when the value lies within the chosen limits, both ends inclusive, such as 6.0
        // with limits of 4.4 and 7.8.
        return STATUS_STANDARD;
    }

    /**
     * @param map      血糖设置的上下限值
     * @param value      血糖浓度
     * @param type     检测时间的类型
     * @return STATUS_LOW, STATUS_STANDARD, STATUS_OUT_STANDARD, STATUS_HIGH, STATUS_SUPER_HIGH, STATUS_SERIOUS_HIGH <br> 影响血糖状态的字段<br>
     *             High_BeforeMeal<br>High_AfterMeal<br>High_Night<br>High_Dawn<br>High_EmptyStomach<br>
     * @see ModelDataSettings
     */
    public int get_status(Map<String, Float> map, float value, int type) {
        //血糖极高
        if (value >= VALUE_SERIOUS_HIG) {
            // Same steps and thresholds as the settings variant, but this one is an instance
            // method, so callers need a GlucoseStatusUtils object.
            return STATUS_SERIOUS_HIGH;
        }
        //极高血糖
        if (value >= VALUE_SUPER_HIGH) {
            return STATUS_SUPER_HIGH;
        }
        //　偏低血糖
        if (value <= VALUE_LOW_EDGE) {
            if (value <= VALUE_LOW) {
                return STATUS_LOW;
            }

            return STATUS_LOW_EDGE;
        }
        // The limits come from short keys: hbm/lbm before meal, ham/lam after meal, hn/ln night,
        // hbd/lbd dawn, hes/les empty stomach. Unboxing a Float the map lacks throws
        // NullPointerException, so all ten keys must be present once a value passes the fixed
        // checks.
        float st_high_beforeMeal = map.get("hbm");
        float st_low_beforeMeal = map.get("lbm");
        float st_high_afterMeal = map.get("ham");
        float st_low_afterMeal = map.get("lam");
        float st_high_night = map.get("hn");
        float st_low_night = map.get("ln");
        float st_high_dawn = map.get("hbd");
        float st_low_dawn = map.get("lbd");
        float st_high_emptyStomach = map.get("hes");
        float st_low_emptyStomach = map.get("les");
        float highs[] = {st_high_beforeMeal, st_high_afterMeal, st_high_night, st_high_dawn, st_high_emptyStomach};
        Arrays.sort(highs);
        float highest = highs[highs.length - 1];
        float getsoft_low = 0;
        float getsoft_high = 0;
        float lows[] = {st_low_beforeMeal, st_low_afterMeal, st_low_night, st_low_dawn, st_low_emptyStomach};
        Arrays.sort(lows);
        float lowest = lows[0];
        // The type-to-pair mapping matches the settings variant exactly, so the two methods agree
        // for equal limits.
        switch (type) {
            case TYPE_BREAKFAST_BEFORE:
                getsoft_low = st_low_emptyStomach;
                getsoft_high = st_high_emptyStomach;
                break;
            case TYPE_BREAKFAST_AFTER:
                getsoft_low = st_low_afterMeal;
                getsoft_high = st_high_afterMeal;
                break;
            case TYPE_LUNCH_BEFORE: // 午餐前
                getsoft_low = st_low_beforeMeal;
                getsoft_high = st_high_beforeMeal;
                break;
            case TYPE_LUNCH_AFTER:// 午餐后
                getsoft_low = st_low_afterMeal;
                getsoft_high = st_high_afterMeal;
                break;
            case TYPE_SUPPER_BEFORE:// 晚餐前
                getsoft_low = st_low_beforeMeal;
                getsoft_high = st_high_beforeMeal;
                break;
            case TYPE_SUPPER_AFTER:// 晚餐后
                getsoft_low = st_low_afterMeal;
                getsoft_high = st_high_afterMeal;
                break;
            case TYPE_NIGHT:
                getsoft_low = st_low_night;
                getsoft_high = st_high_night;
                break;
            case TYPE_DAWN: // 黎明
                getsoft_low = st_low_dawn;
                getsoft_high = st_high_dawn;
                break;
            // 随机检测
            default:
                getsoft_low = lowest;
                getsoft_high = highest;
        }
        // Same slightly-low rule as above; past it, value < getsoft_low cannot hold, so the switch
        // only sees readings above the upper limit.
        if (getsoft_low > VALUE_LOW_EDGE && (value > VALUE_LOW_EDGE) && (value < getsoft_low)) {
            return STATUS_LOW_EDGE;
        }

        if (value < getsoft_low || value > getsoft_high) {
            // 异常值
            switch (type) {
                case TYPE_BREAKFAST_BEFORE: // 空腹
                case TYPE_LUNCH_BEFORE: // 午餐前
                case TYPE_SUPPER_BEFORE:// 晚餐前
                case TYPE_NIGHT: // 夜间
                case TYPE_DAWN: // 黎明
                    // 轻度数据偏高
                    if (getsoft_high < VALUE_HIGH_EDGE) {
                        if ((value > getsoft_high) && (value <= VALUE_HIGH_EDGE)) {
                            return STATUS_OUT_STANDARD;
                            // 中度偏高
                        } else if ((value > VALUE_HIGH_EDGE) && (value < VALUE_SUPER_HIGH)) {
                            return STATUS_HIGH;
                        }
                    } else if (getsoft_high < VALUE_SUPER_HIGH) {
                        //中度
                        if (value > getsoft_high && value < VALUE_SUPER_HIGH) {
                            return STATUS_HIGH;
                        }
                    }
                    break;
                //餐后
                case TYPE_BREAKFAST_AFTER: // 早餐后
                case TYPE_LUNCH_AFTER:// 午餐后
                case TYPE_SUPPER_AFTER:// 晚餐后
                case TYPE_RANDOMNESS: // 随机检测
                    // 轻度数据偏高
                    if (getsoft_high < VALUE_HIGH) {
                        if ((value > getsoft_high) && (value <= VALUE_HIGH)) {
                            return STATUS_OUT_STANDARD;
                            // 中度偏高
                        } else if ((value > VALUE_HIGH) && (value < VALUE_SUPER_HIGH)) {
                            return STATUS_HIGH;
                        }
                    } else if (getsoft_high < VALUE_SUPER_HIGH) {
                        //中度
                        if (value > getsoft_high && value < VALUE_SUPER_HIGH) {
                            return STATUS_HIGH;
                        }
                    }
                    break;
                // Unknown types end as standard here too.
                default:
                    return STATUS_STANDARD;
            }
        }

        // Reached for readings inside the chosen limits, both ends inclusive.
        return STATUS_STANDARD;
    }
}
