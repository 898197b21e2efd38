/*
 * Typed access to one private SharedPreferences file for the whole app. Each setter writes one key
 * in its own edit and uses apply, which updates memory at once and writes to disk in the
 * background. Getters fall back to null, 0, 0L, 0f or false, except the overloads that take a
 * default.
 */
package com.mirelor.common.keys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 键值存储: the app's SharedPreferences file, one typed getter and setter per kind of value.
 */
public class PreferenceHelper {
    private static final String PREFS_NAME = "mirelor_settings";

    private final SharedPreferences sp;

    private PreferenceHelper(Context context) {
        // Uses the application context, so no Activity is held; every instance opens the same
        // named file and sees the same values.
        sp = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferenceHelper newInstance(Context context) {
        return new PreferenceHelper(context);
    }

    /** The key of a per-user setting: the setting's name, then the user's. */
    public static String getName(String name, String userName) {
        // e.g. getName("token", "u1") gives "token_u1".
        return name + "_" + userName;
    }

    public void setValue(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void setValue(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void setValue(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void setValue(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public void setValue(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getStringValue(String key) {
        return sp.getString(key, null);
    }

    /**
     * A missing key gives 0; use the overload with a default when 0 is a real value. A key stored
     * with another type makes any getter throw ClassCastException.
     */
    public int getIntValue(String key) {
        return sp.getInt(key, 0);
    }

    public int getIntValue(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public long getLongValue(String key) {
        return sp.getLong(key, 0L);
    }

    public long getLongValueAndDefault(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public float getFloatValue(String key) {
        return sp.getFloat(key, 0f);
    }

    public boolean getBooeanValue(String key) {
        return sp.getBoolean(key, false);
    }
}
