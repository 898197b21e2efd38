/*
 * Works out which measurement time point a moment belongs to by picking the user's monitor plan
 * whose hour and minute lie closest to that moment's time of day.
 */
package com.mirelor.reminder.timepoint;

import android.content.Context;

import com.mirelor.common.utils.DateUtils;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;

import java.util.ArrayList;
import java.util.Date;

/**
 * 时间段解析类
 *
 */
public final class TimePointResolver {

    /**
     * 根据系统时间解析当前所属时间段
     *
     * @param context 上下文对象
     * @param uid 用户ID
     * @return 返回对应的时间段对象
     */
    public static TimePoint getCurrentTimePoint(Context context, final String uid) {
        return getCurrentTimePoint(context, uid, 0);
    }

    /**
     * 根据时间戳解析所属时间段
     *
     * @param context 上下文对象
     * @param uid 用户ID
     * @param dateDistance 时间戳,为0时使用当前时间
     * @return 返回对应的时间段对象
     */
    public static TimePoint getCurrentTimePoint(Context context, final String uid, long dateDistance) {
        // Without a context, a uid or a plan list, the answer falls back to Time_Breakfast_Before.
        if (uid == null || context == null)
            return TimePoint.Time_Breakfast_Before;
        ArrayList<ModelMonitorPlan> list = ReminderManager.getInstance(context).queryMonitorPlan(uid);
        if (list == null)
            return TimePoint.Time_Breakfast_Before;
        // Starts at one full day in milliseconds, so an empty list leaves currentPlan null and the
        // fallback is returned.
        long minDistance = 86400 * 1000;
        ModelMonitorPlan currentPlan = null;
        long time = DateUtils.getDateDistanceZero(dateDistance == 0 ? new Date() : new Date(dateDistance));
        for (ModelMonitorPlan plan : list) {
            // Plan time is turned into milliseconds (6:30 gives 23,400,000) and compared as an
            // absolute gap that does not wrap around midnight. On a tie, the plan that comes first
            // in the list is kept.
            long distance = Math.abs(time - (plan.getHour() * 60 + plan.getMinute()) * 60 * 1000);
            if (distance < minDistance) {
                minDistance = distance;
                currentPlan = plan;
            }
        }
        if (currentPlan != null) {
            return currentPlan.getTimePoint();
        } else {
            return TimePoint.Time_Breakfast_Before;
        }
    }
}
