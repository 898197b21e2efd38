package com.mirelor.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.icu.text.Transliterator;
import android.provider.Settings;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final String UUID_PREFS = "device_uuid";

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Empty, or the text "null" that a JSON null turns into. */
    public static boolean isNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isMobileNumber(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.printThrowable(e);
            return "";
        }
    }

    public static String GetMD5Code(String str) {
        return MD5(str);
    }

    /** A device id kept for the install: generated once, then read back. */
    public static String genUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(UUID_PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /** The device's id as the system gives it to apps (ANDROID_ID), else the install's id. */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return isEmpty(id) ? genUUID(context) : id;
    }

    /** The first run of exactly len digits in a message (an SMS check code), or null. */
    public static String getMessageCode(String msg, int len) {
        if (msg == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?<!\\d)\\d{" + len + "}(?!\\d)").matcher(msg);
        return m.find() ? m.group() : null;
    }

    /** The name in Latin letters (Chinese characters as pinyin, no tones, no spaces), lower case. */
    public static String getPinYin(String str) {
        if (str == null) {
            return "";
        }
        String latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(str);
        return latin.replace(" ", "").toLowerCase(Locale.US);
    }

    /** The table holding the rows of that language: Chinese has the plain name, others a suffix. */
    public static String getTableByLanguage(String table, String language) {
        if (isEmpty(language) || Locale.CHINA.getLanguage().equals(language)) {
            return table;
        }
        return table + "_" + language;
    }

    /** A time (ms) as "just now", "n minutes/hours/days ago", or its date. */
    public static String friendlyTime(Context context, long time) {
        long diff = System.currentTimeMillis() - time;
        long minute = 60 * 1000L;
        if (diff < minute) {
            return context.getString(R.string.time_just_now);
        } else if (diff < 60 * minute) {
            return context.getString(R.string.time_minutes_ago, diff / minute);
        } else if (diff < 24 * 60 * minute) {
            return context.getString(R.string.time_hours_ago, diff / (60 * minute));
        } else if (diff < 7 * 24 * 60 * minute) {
            return context.getString(R.string.time_days_ago, diff / (24 * 60 * minute));
        }
        return DateUtils.formatDate(time, "yyyy-MM-dd");
    }

    /**
     * The part of an image URL after "materials/" up to its last slash, which is URL-encoded
     * before loading; empty when the URL has no "materials/".
     */
    public static String materialsPath(String url) {
        int slash = url.lastIndexOf("/");
        int start = url.indexOf("materials/");
        start = start < 0 ? slash : Math.min(start + "materials/".length(), slash);
        return url.substring(start, slash);
    }
}
