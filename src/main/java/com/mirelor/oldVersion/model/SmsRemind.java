/*
 * Reads one SMS reminder contact from a row of the sms_remind table: name, phone number and
 * whether notifying is allowed. It adds these to the columns the base class reads.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

public class SmsRemind extends BaseRecord {

    public static final String TABLE = "sms_remind";

    private String name;
    private String phone;
    /**
     * Stays false when the cursor has no allow column.
     */
    private boolean notifyEnabled = false;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        // Each column is read only if the cursor's projection contains it, so a missing column
        // leaves that field unchanged.
        int index = cursor.getColumnIndex("sms_reminder_name");
        if (index > -1) {
            name = cursor.getString(index);
        }
        index = cursor.getColumnIndex("sms_reminder_number");
        if (index > -1) {
            phone = cursor.getString(index);
        }
        // the allow column is read when present
        index = cursor.getColumnIndex("sms_reminder_allow");
        if (index > -1) {
            // Only a stored value of exactly 1 enables notifying; 0 or any other integer disables
            // it.
            notifyEnabled = cursor.getInt(index) == 1;
        }
    }

    public boolean isNotifyEnable() {
        return notifyEnabled;
    }

}
