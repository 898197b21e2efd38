/*
 * Reads one row of the old custom monitor plan table into its test type, repeat and enable values
 * as stored integers, after the base record has read its own columns.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

/**
 * A day node of an old custom monitor plan (table test_project_remind).
 */
public class MonitorPlan extends BaseRecord {

    public static final String TABLE = "test_project_remind";

    private int testType;

    private int repeated;

    private int enable;

    public int getEnable() {
        return enable;
    }

    public int getRepeated() {
        return repeated;
    }

    public int getTest_type() {
        return testType;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // Each column is looked up by name; a missing column gives -1 and leaves the field as it
        // was, which is 0 on a new object.
        int index = cursor.getColumnIndex("test_type");
        if (index > -1) {
            testType = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("repeated");
        if (index > -1) {
            repeated = cursor.getInt(index);
        }
        index = cursor.getColumnIndex("enable");
        if (index > -1) {
            enable = cursor.getInt(index);
        }
    }
}
