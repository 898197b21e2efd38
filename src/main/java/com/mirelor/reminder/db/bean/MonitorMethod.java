/*
 * Maps monitoring plan methods to a string name, an int id and a display string resource, and
 * fills a ModelMonitorPlan's repeat and enable masks for a chosen method. Lookups by id or by name
 * fall back to the DIY entry when nothing matches. setMethod clears both masks and then sets one
 * bit per reminder day (bit positions 0 to 6). It counts from the day after
 * DateUtils.getWeekdayIndex(), following the method and the plan's TimePoint. Both masks always
 * end up with the same bits.
 */
package com.mirelor.reminder.db.bean;

import android.content.Context;

import com.mirelor.R;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.foodsport.db.model.TimePoint;

/**
 * 监测计划方案
 * 
 *
 */
public enum MonitorMethod {

    /**
     * The string, the int and the resource id are what getName, getId and getResString return, and
     * the first two are the keys the static lookups match on.
     */
    Monitor_Method_DIY("DIY", 0, R.string.reminder_monitor_plan_method_diy),

    Monitor_Method_Seven("Seven", 1, R.string.reminder_monitor_plan_method_seven),

    Monitor_Method_Five("Five", 2, R.string.reminder_monitor_plan_method_five),

    Monitor_Method_Three("Three", 3, R.string.reminder_monitor_plan_method_three),

    Monitor_Method_Emptiness("Emptiness", 4, R.string.reminder_monitor_plan_method_emptiness),

    Monitor_Method_Eat("Eat", 5, R.string.reminder_monitor_plan_method_eat),

    Monitor_Method_Blood("Blood", 6, R.string.reminder_monitor_plan_method_blood);

    // 方案id
    private int id;

    // 方案名称
    private String name;

    // 方案资源id
    private int resId;

    /**
     * Arguments arrive as name, id, resId, not in the order the fields are declared above.
     */
    MonitorMethod(String name, int id, int resId) {
        this.name = name;
        this.id = id;
        this.resId = resId;
    }

    /**
     * 通过方案类型的id获取类型
     * 
     * @param id
     * @return
     */
    public static MonitorMethod getMethodById(int id) {
        // Each method except DIY is compared in turn, so id 0 and any unmatched id, such as 9 or
        // -1, yield DIY and the result is never null.
        if (Monitor_Method_Seven.getId() == id) {
            return Monitor_Method_Seven;
        } else if (Monitor_Method_Five.getId() == id) {
            return Monitor_Method_Five;
        } else if (Monitor_Method_Three.getId() == id) {
            return Monitor_Method_Three;
        } else if (Monitor_Method_Emptiness.getId() == id) {
            return Monitor_Method_Emptiness;
        } else if (Monitor_Method_Eat.getId() == id) {
            return Monitor_Method_Eat;
        } else if (Monitor_Method_Blood.getId() == id) {
            return Monitor_Method_Blood;
        } else {
            return Monitor_Method_DIY;
        }
    }

    /**
     * 通过方案类型的名称获取类型
     * 
     * @param name
     * @return
     */
    public static MonitorMethod getMethodByName(String name) {

        // equals is called on the constant's name, so matching is case-sensitive and a null or
        // unknown name (for example "seven") falls through to DIY.
        if (Monitor_Method_Seven.getName().equals(name)) {
            return Monitor_Method_Seven;
        } else if (Monitor_Method_Five.getName().equals(name)) {
            return Monitor_Method_Five;
        } else if (Monitor_Method_Three.getName().equals(name)) {
            return Monitor_Method_Three;
        } else if (Monitor_Method_Emptiness.getName().equals(name)) {
            return Monitor_Method_Emptiness;
        } else if (Monitor_Method_Eat.getName().equals(name)) {
            return Monitor_Method_Eat;
        } else if (Monitor_Method_Blood.getName().equals(name)) {
            return Monitor_Method_Blood;
        } else {
            return Monitor_Method_DIY;
        }

    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public int getResId() {
        return this.resId;
    }

    /**
     * 根据方案获取显示名称
     * 
     * @param context
     * @return
     */
    public String getResString(Context context) {
        // Resolves resId through the given Context's resources, so context must not be null.
        return context.getResources().getString(this.resId);
    }

    /**
     * 通过方案设置提醒计划
     * 
     * @param plan
     */
    public void setMethod(ModelMonitorPlan plan) {
        // 计划的提醒方案
        plan.setRepeated(0);
        // Both masks are cleared before any check, so every early return below leaves the plan
        // with no reminder days, and a Time_Dawn plan always ends with both masks at 0.
        plan.setEnable(0);
        if (plan.getTimePoint() == TimePoint.Time_Dawn) {
            return;
        }
        // 根据当前日期向后推算存在提醒计划的日期
        int pos = DateUtils.getWeekdayIndex();
        // Scheduling starts on the day after the current weekday index. pos can pass 6 here and
        // further on, and each loop subtracts 7 before shifting so the bit stays within positions
        // 0 to 6.
        pos = pos + 1;
        switch (this) {
        case Monitor_Method_Seven: {
            // 提醒计划
            for (int i = 0; i < 3; i++) {
                if (pos > 6) {
                    pos = pos - 7;
                }
                // ORing accumulates days. For example, pos starting at 5 sets bits 5, 6 and then
                // 7-7=0, giving mask 32+64+1 = 97.
                plan.setRepeated(plan.getRepeated() | (1 << pos));
                plan.setEnable(plan.getEnable() | (1 << pos));
                pos++;
            }
            break;
        }
        // Sets the same three consecutive days as Seven, but Lunch_Before and Night plans keep
        // both masks at 0.
        case Monitor_Method_Five: {
            // 特殊需求,不提醒午餐前与夜间提醒
            if (plan.getTimePoint() == TimePoint.Time_Lunch_Before || plan.getTimePoint() == TimePoint.Time_Night) {
                return;
            }
            // 提醒计划
            for (int i = 0; i < 3; i++) {
                if (pos > 6) {
                    pos = pos - 7;
                }
                plan.setRepeated(plan.getRepeated() | (1 << pos));
                plan.setEnable(plan.getEnable() | (1 << pos));
                pos++;
            }
            break;
        }
        case Monitor_Method_Three: {
            // 特殊需求,不提醒夜间提醒
            if (plan.getTimePoint() == TimePoint.Time_Night) {
                return;
            }
            // Time points not handled by the three branches below leave both masks at 0.
            if (plan.getTimePoint() == TimePoint.Time_Breakfast_Before
                    || plan.getTimePoint() == TimePoint.Time_Breakfast_After) {
                // 提醒计划
                if (pos > 6) {
                    pos = pos - 7;
                }
                // Breakfast days are spaced three apart. Starting at pos 3 the bits are 3, 6 and
                // 9-7=2, giving mask 8+64+4 = 76.
                for (int i = 0; i < 3; i++) {
                    if (pos > 6) {
                        pos = pos - 7;
                    }
                    plan.setRepeated(plan.getRepeated() | (1 << pos));
                    plan.setEnable(plan.getEnable() | (1 << pos));
                    pos = pos + 3;
                }
            } else if (plan.getTimePoint() == TimePoint.Time_Lunch_Before
                    || plan.getTimePoint() == TimePoint.Time_Lunch_After) {
                // 提醒计划
                pos = pos + 1;
                if (pos > 6) {
                    pos = pos - 7;
                }
                // Lunch starts one day later and gets only two days, three apart. With pos 3 the
                // bits are 4 and 7-7=0, giving mask 17.
                for (int i = 0; i < 2; i++) {
                    if (pos > 6) {
                        pos = pos - 7;
                    }
                    plan.setRepeated(plan.getRepeated() | (1 << pos));
                    plan.setEnable(plan.getEnable() | (1 << pos));
                    pos = pos + 3;
                }
            } else if (plan.getTimePoint() == TimePoint.Time_Supper_Before
                    || plan.getTimePoint() == TimePoint.Time_Supper_After) {
                // 提醒计划
                pos = pos + 2;
                if (pos > 6) {
                    pos = pos - 7;
                }
                // Supper starts two days later and gets two days, three apart. With pos 3 the bits
                // are 5 and 8-7=1, giving mask 34.
                for (int i = 0; i < 2; i++) {
                    if (pos > 6) {
                        pos = pos - 7;
                    }
                    plan.setRepeated(plan.getRepeated() | (1 << pos));
                    plan.setEnable(plan.getEnable() | (1 << pos));
                    pos = pos + 3;
                }
            }
            break;
        }
        case Monitor_Method_Emptiness: {
            // 特殊需求,只打开早餐前提醒与夜间提醒
            if (plan.getTimePoint() != TimePoint.Time_Night && plan.getTimePoint() != TimePoint.Time_Breakfast_Before) {
                return;
            }
            // 提醒计划
            for (int i = 0; i < 3; i++) {
                if (pos > 6) {
                    pos = pos - 7;
                }
                plan.setRepeated(plan.getRepeated() | (1 << pos));
                plan.setEnable(plan.getEnable() | (1 << pos));
                pos = pos + 2;
            }
            break;
        }
        case Monitor_Method_Eat: {
            // 特殊需求,不提醒夜间提醒
            if (plan.getTimePoint() == TimePoint.Time_Night) {
                return;
            }
            // Eat picks a single day: breakfast on the start day, lunch two days later, and supper
            // five days later, each folded into 0 to 6. For example, start 4 gives lunch on 6 and
            // supper on 9-7=2.
            int key = pos;
            if (key > 6) {
                key = key - 7;
            }

            if (plan.getTimePoint() == TimePoint.Time_Breakfast_Before
                    || plan.getTimePoint() == TimePoint.Time_Breakfast_After) {
                // 提醒计划
            } else if (plan.getTimePoint() == TimePoint.Time_Lunch_Before
                    || plan.getTimePoint() == TimePoint.Time_Lunch_After) {
                // 提醒计划
                key = key + 2;
                if (key > 6) {
                    key = key - 7;
                }
            } else if (plan.getTimePoint() == TimePoint.Time_Supper_Before
                    || plan.getTimePoint() == TimePoint.Time_Supper_After) {
                // 提醒计划
                key = key + 5;
                if (key > 6) {
                    key = key - 7;
                }
            } else {
                // Any time point outside the breakfast, lunch and supper pairs returns with both
                // masks at 0.
                return;
            }
            // 单次提醒日期
            plan.setRepeated(1 << key);
            plan.setEnable(1 << key);

            break;
        }
        case Monitor_Method_Blood: {
            // 特殊需求,只提醒午餐前与晚餐前
            if (plan.getTimePoint() != TimePoint.Time_Lunch_Before
                    && plan.getTimePoint() != TimePoint.Time_Supper_Before) {
                return;
            }
            // 提醒计划
            for (int i = 0; i < 3; i++) {
                if (pos > 6) {
                    pos = pos - 7;
                }
                plan.setRepeated(plan.getRepeated() | (1 << pos));
                plan.setEnable(plan.getEnable() | (1 << pos));
                pos = pos + 2;
            }
            break;
        }
        // DIY方案不处理
        case Monitor_Method_DIY: {
            break;
        }
        default:


            break;
        }
    }

}
