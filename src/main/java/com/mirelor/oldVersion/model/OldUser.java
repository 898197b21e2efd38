/*
 * Holds one row of the old users table, read from a cursor after the base record's own columns.
 * Flags stored as integers become booleans, where any value above zero counts as true. The "stal"
 * column is decrypted with a fixed key as it is read, while the password column is kept exactly as
 * stored. Every column is optional, so an absent one leaves its field unchanged.
 */
package com.mirelor.oldVersion.model;

import android.database.Cursor;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.EncryptUtils;
import com.mirelor.common.utils.StringUtils;

public class OldUser extends BaseRecord {
    /**
     * Key passed to EncryptUtils.decrypt for the stal column; changing it changes what every
     * stored stal value decrypts to.
     */
    private static final String KEY = "name";
    public static final String TABLE = "users";
    private String displayName;
    private String email;
    private String userClass;
    private boolean active;
    private boolean tempUser;

    /**
     * Stays null until a cursor with a password column has been read.
     */
    private String password = null;

    /**
     * Holds the decrypted value, never the stored text; stays null when the column is missing,
     * empty or fails to decrypt.
     */
    private String stal;

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getStal() {
        return stal;
    }

    public String getUserClass() {
        return userClass;
    }

    @Override
    public void getValuesFromCursor(Cursor cursor) {
        super.getValuesFromCursor(cursor);
        int index = cursor.getColumnIndex("displayname");
        if (index > -1) {
            displayName = cursor.getString(index);
        }
        index = cursor.getColumnIndex("email");
        if (index > -1) {
            email = cursor.getString(index);
        }

        index = cursor.getColumnIndex("temp");
        if (index > -1) {
            // Any stored value above zero marks a temporary user, so 0 and negative values both
            // read as false.
            tempUser = cursor.getInt(index) > 0;
        }
        index = cursor.getColumnIndex("actived");
        if (index > -1) {
            active = cursor.getInt(index) > 0;
        }
        // The stored "stal" value is decrypted with KEY. An empty column or a failed decryption
        // leaves stal unchanged, and the error is only logged.
        index = cursor.getColumnIndex("stal");
        if (index > -1) {
            String stalString = cursor.getString(index);
            if (!StringUtils.isEmpty(stalString)) {
                try {
                    stal = EncryptUtils.decrypt(KEY, stalString);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
        index = cursor.getColumnIndex("userclass");
        if (index > -1) {
            userClass = cursor.getString(index);
        }
        index = cursor.getColumnIndex("password");
        if (index > -1) {
            // Taken as the raw stored string with no decryption, unlike stal.
            password = cursor.getString(index);
        }
    }

    public boolean isActive() {
        return active;
    }

    public boolean isTempUser() {
        return tempUser;
    }

}
