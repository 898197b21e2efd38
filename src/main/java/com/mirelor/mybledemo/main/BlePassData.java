/*
 * Holds one parsed 6-byte device record: an index, a time in milliseconds, a dose value and the
 * index bytes that handleData writes back to the device. The printData text also serves as the
 * duplicate key in BLETestService.handleData, so two records with the same index, HH:mm:ss time
 * and value count as one.
 */
package com.mirelor.mybledemo.main;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BlePassData {

    private int index;
    private long millis;
    private int value;
    private byte[] indexes;
    /**
     * Despite the constant's name, the pattern keeps only hours, minutes and seconds in the
     * default time zone.
     */
    public static final String yyyyMMddHHmmss = "HH:mm:ss";

    public String formatTime(long time) {
        // A new formatter is built on every call, so the method does not share SimpleDateFormat
        // state between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(yyyyMMddHHmmss);
        return simpleDateFormat.format(new Date(time));
    }

    public int getIndex() {
        return index;
    }

    public byte[] getIndexes() {
        return indexes;
    }

    public long getMillis() {
        return millis;
    }

    public int getValue() {
        return value;
    }

    public String printData() {
        // For example, index 3 and value 12 give "数据: 3 - 08:15:00 - 12", with the time shown in
        // local time.
        return "数据: " + index + " - " + formatTime(millis) + " - " + value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIndexes(byte[] indexes) {
        this.indexes = indexes;
    }

    public void setMillis(long millis) {
        this.millis = millis;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "BLEPass{" +
                "index=" + index +
                ", millis=" + millis +
                ", LocalTime=" + formatTime(millis) +
                ", value=" + value +
                '}';
    }
}
