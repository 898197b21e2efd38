/*
 * Reads one old user's glucose targets from the user_setting table: one value for the diastatic
 * column and a low and high bound for each of four periods. All values are read as floats through
 * one helper. A column missing from the cursor keeps the field's earlier value, 0 on a new object.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

/**
 * An old user's glucose targets (table user_setting).
 */
public class UserSetting extends BaseRecord {

    public static final String TABLE = "user_setting";

    private float diastaticValue;
    private float lowBeforeMeal;
    private float highBeforeMeal;
    private float lowAfterMeal;
    private float highAfterMeal;
    private float lowSleep;
    private float highSleep;
    private float lowMidNight;
    private float highMidNight;

    public float getDiastaticValue() {
        return diastaticValue;
    }

    public float getLow_before_meal() {
        return lowBeforeMeal;
    }

    public float getHigh_before_meal() {
        return highBeforeMeal;
    }

    public float getLow_after_meal() {
        return lowAfterMeal;
    }

    public float getHigh_after_meal() {
        return highAfterMeal;
    }

    public float getLow_sleep() {
        return lowSleep;
    }

    public float getHigh_sleep() {
        return highSleep;
    }

    public float getLow_midNight() {
        return lowMidNight;
    }

    public float getHigh_midNight() {
        return highMidNight;
    }

    /**
     * Returns def when the column is absent; callers pass the current field, so such a column is
     * skipped without error.
     */
    private static float getFloat(Cursor cursor, String column, float def) {
        int index = cursor.getColumnIndex(column);
        return index > -1 ? cursor.getFloat(index) : def;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // The stored column is named "diastatic", not "diastaticValue" like the field.
        diastaticValue = getFloat(cursor, "diastatic", diastaticValue);
        lowBeforeMeal = getFloat(cursor, "low_before_meal", lowBeforeMeal);
        highBeforeMeal = getFloat(cursor, "high_before_meal", highBeforeMeal);
        lowAfterMeal = getFloat(cursor, "low_after_meal", lowAfterMeal);
        highAfterMeal = getFloat(cursor, "high_after_meal", highAfterMeal);
        lowSleep = getFloat(cursor, "low_sleep", lowSleep);
        highSleep = getFloat(cursor, "high_sleep", highSleep);
        // Column names are all lower case, so the midnight bounds read "low_midnight" and
        // "high_midnight" even though the getters spell midNight.
        lowMidNight = getFloat(cursor, "low_midnight", lowMidNight);
        highMidNight = getFloat(cursor, "high_midnight", highMidNight);
    }
}
