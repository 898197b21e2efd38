/*
 * Reads one old monitor project row: the method name as text and eight test points, each a time
 * stored as minutes of the day. getHour and getMinute split such a stored time back into clock
 * parts. Every column is optional: a column absent from the cursor keeps the field's earlier value
 * instead of failing.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

/**
 * An old monitor project (table test_project): its method name and the test time of each point,
 * stored as minutes of the day.
 */
public class MonitorProject extends BaseRecord {

    public static final String TABLE = "test_project";

    private String project;

    private int beforeBreakfastTime;
    private int afterBreakfastTime;
    private int beforeLunchTime;
    private int afterLunchTime;
    private int beforeDinnerTime;
    private int afterDinnerTime;
    private int beforeSleepTime;
    private int beforeDawnTime;

    public String getProject() {
        return project;
    }

    public int getBefore_breakfast_time() {
        return beforeBreakfastTime;
    }

    public int getAfter_breakfast_time() {
        return afterBreakfastTime;
    }

    public int getBefore_lunch_time() {
        return beforeLunchTime;
    }

    public int getAfter_lunch_time() {
        return afterLunchTime;
    }

    public int getBefore_dinner_time() {
        return beforeDinnerTime;
    }

    public int getAfter_dinner_time() {
        return afterDinnerTime;
    }

    public int getBefore_sleep_time() {
        return beforeSleepTime;
    }

    public int getBefore_dawn_time() {
        return beforeDawnTime;
    }

    /** The hour of a time stored as minutes of the day. */
    public int getHour(int time) {
        // Integer division drops the minutes, for example 450 / 60 gives 7 for 7:30.
        return time / 60;
    }

    /** The minute of a time stored as minutes of the day. */
    public int getMinute(int time) {
        // The remainder gives the minutes within the hour, for example 450 % 60 gives 30 for 7:30.
        return time % 60;
    }

    /**
     * Returns def when the column is not in the cursor; callers pass the field's current value, so
     * a missing column leaves that field unchanged.
     */
    private static int getInt(Cursor cursor, String column, int def) {
        int index = cursor.getColumnIndex(column);
        return index > -1 ? cursor.getInt(index) : def;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // The method name is read as a string and, unlike the time points, stays null on a new
        // object when the column is missing.
        int index = cursor.getColumnIndex("project");
        if (index > -1) {
            project = cursor.getString(index);
        }
        beforeBreakfastTime = getInt(cursor, "before_breakfast_time", beforeBreakfastTime);
        afterBreakfastTime = getInt(cursor, "after_breakfast_time", afterBreakfastTime);
        beforeLunchTime = getInt(cursor, "before_lunch_time", beforeLunchTime);
        afterLunchTime = getInt(cursor, "after_lunch_time", afterLunchTime);
        beforeDinnerTime = getInt(cursor, "before_dinner_time", beforeDinnerTime);
        afterDinnerTime = getInt(cursor, "after_dinner_time", afterDinnerTime);
        beforeSleepTime = getInt(cursor, "before_sleep_time", beforeSleepTime);
        beforeDawnTime = getInt(cursor, "before_dawn_time", beforeDawnTime);
    }
}
