/*
 * Builds local record ids from a tag and a number. getNextID bumps the trailing number when an id
 * is already taken.
 */
package com.mirelor.common.utils;

/**
 * 本地数据的id：标签加时间数字，重复时用getNextID取下一个
 */
public class IdUtils {

    /**
     * @param tag 数据类别标签，如"D"、"R"
     * @return 标签加当前毫秒数，如"D1700000000000"
     */
    public static String newIdWithTag(String tag) {
        return tag + System.currentTimeMillis();
    }

    /**
     * 由数据时间和服务器id生成的id，同一条旧数据每次得到同一id
     */
    public static String newIdWithTag(String tag, long time, long servid) {
        return tag + time + "-" + servid;
    }

    /**
     * 末尾的数字加1："D1700000000000"得到"D1700000000001"
     */
    public static String getNextID(String id) {
        int end = id.length();
        int start = end;
        // Walks left over the trailing digits, so "D99" stops with start at 1.
        while (start > 0 && Character.isDigit(id.charAt(start - 1))) {
            start--;
        }
        // An id with no trailing digits gets "1" appended.
        if (start == end) {
            return id + "1";
        }
        String digits = id.substring(start);
        // BigInteger keeps long digit runs from overflowing, so "R999" becomes "R1000", one digit
        // longer.
        String next = new java.math.BigInteger(digits).add(java.math.BigInteger.ONE).toString();
        return id.substring(0, start) + next;
    }
}
