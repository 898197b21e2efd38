package com.mirelor.foodsport.db.model;

import android.content.Context;

import com.mirelor.R;

/**
 * 测试时间点(餐次)信息. pointId is the value stored in the database; 1 to 8 follow the day from
 * breakfast to dawn, so an after-meal point is its before-meal point plus one. name is the text
 * of resId as the screens show it: a pen record keeps it as its point, getTimePointByName reads it.
 */
public enum TimePoint {

    Time_None(0, R.string.time_point_none, "All"),
    Time_Breakfast_Before(1, R.string.time_point_breakfast_before, "Before breakfast"),
    Time_Breakfast_After(2, R.string.time_point_breakfast_after, "After breakfast"),
    Time_Lunch_Before(3, R.string.time_point_lunch_before, "Before lunch"),
    Time_Lunch_After(4, R.string.time_point_lunch_after, "After lunch"),
    Time_Supper_Before(5, R.string.time_point_supper_before, "Before supper"),
    Time_Supper_After(6, R.string.time_point_supper_after, "After supper"),
    Time_Night(7, R.string.time_point_night, "Before sleep"),
    Time_Dawn(8, R.string.time_point_dawn, "Early morning"),
    Time_Random(9, R.string.time_point_random, "Random");

    private final int pointId;
    private final int resId;
    private final String name;

    TimePoint(int pointId, int resId, String name) {
        this.pointId = pointId;
        this.resId = resId;
        this.name = name;
    }

    /**
     * An unknown id gives Time_None.
     */
    public static TimePoint getTimePointById(int pointId) {
        for (TimePoint point : values()) {
            if (point.pointId == pointId) {
                return point;
            }
        }
        return Time_None;
    }

    /**
     * An unknown or null name gives Time_None.
     */
    public static TimePoint getTimePointByName(String name) {
        for (TimePoint point : values()) {
            if (point.name.equals(name)) {
                return point;
            }
        }
        return Time_None;
    }

    public int getPointId() {
        return pointId;
    }

    public int getResId() {
        return resId;
    }

    public String getResString(final Context context) {
        return context.getResources().getString(resId);
    }

    public String getName() {
        return name;
    }
}
