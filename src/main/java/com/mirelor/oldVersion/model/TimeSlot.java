/*
 * Reads an hour and a minute from a cursor row for old drug plan reminders; it reads only these
 * two columns, with no base record columns.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

/**
 * A reminder time (hour and minute) of the old drug plans.
 */
public class TimeSlot {

    private int hour;

    private int minute;

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public void getValuesFromCursor(Cursor cursor) {
        // A missing column leaves the field unchanged, 0 on a new object.
        int index = cursor.getColumnIndex("hour");
        if (index > -1) {
            hour = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("minute");
        if (index > -1) {
            minute = cursor.getInt(index);
        }
    }
}
