/*
 * Holds one day's readings at eight fixed times of day, each paired with a long id, plus the day's
 * timestamp in milliseconds. genDataList first builds blank days spaced 24 hours apart, and
 * callers then fill each day through setDataValue, which routes a value and id from a TimePoint to
 * the matching field pair. Readings and ids never set stay at 0.
 */
package com.mirelor.data.db.bean;

import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.Date;

/**
 * <b>功能：</b>每日数据<br>
 */
public class DailyData {

    /**
     * Epoch milliseconds; for beans from genDataList it is start plus a whole number of days.
     */
    private long date;

    private float dawn;// 凌晨

    private float beforeBreakfast; // 早餐前

    private float afterBreakfast; // 早餐后

    private float beforeLunch; // 午餐前

    private float afterLunch;// 午餐后

    private float beforeSupper;// 晚餐前

    private float afterSupper;// 晚餐后

    private float sleep;// 睡前

    /**
     * Each *Id field belongs to the reading of the same time of day; setDataValue always writes
     * the two together.
     */
    private long dawnId;

    private long beforeBreakfastId;

    private long afterBreakfastId;

    private long beforeLunchId;

    private long afterLunchId;

    private long beforeSupperId;

    private long afterSupperId;

    private long sleepId;

    /**
     * Builds one blank bean per full day in [start, end); e.g. start 0, end 302,400,000 (3.5 days)
     * gives offset 3 and dates 0, 86,400,000 and 172,800,000, with end itself excluded.
     */
    public static ArrayList<DailyData> genDataList(long start, long end) {
        ArrayList<DailyData> dl = new ArrayList<>();
        long offset = end - start;
        // Integer division drops a partial trailing day, so a range shorter than a day, or end
        // before start (negative offset), yields an empty list.
        offset = offset / (24 * 60 * 60 * 1000);
        for (int i = 0; i < offset; i++) {
            DailyData tb = new DailyData();
            // The 24L makes the product long; in int arithmetic i times 86,400,000 would overflow
            // once i reaches 25 (about 2^31 / 86,400,000 ≈ 24.8).
            tb.setDate(start + i * 24L * 60 * 60 * 1000);
            dl.add(tb);
        }
        return dl;
    }

    public float getAfterBreakfast() {
        return afterBreakfast;
    }

    public long getAfterBreakfastId() {
        return afterBreakfastId;
    }

    public float getAfterLunch() {
        return afterLunch;
    }

    public long getAfterLunchId() {
        return afterLunchId;
    }

    public float getAfterSupper() {
        return afterSupper;
    }

    public long getAfterSupperId() {
        return afterSupperId;
    }

    public float getBeforeBreakfast() {
        return beforeBreakfast;
    }

    public long getBeforeBreakfastId() {
        return beforeBreakfastId;
    }

    public float getBeforeLunch() {
        return beforeLunch;
    }

    public long getBeforeLunchId() {
        return beforeLunchId;
    }

    public float getBeforeSupper() {
        return beforeSupper;
    }

    public long getBeforeSupperId() {
        return beforeSupperId;
    }

    public long getDate() {
        return date;
    }

    public float getDawn() {
        return dawn;
    }

    public long getDawnId() {
        return dawnId;
    }

    public float getSleep() {
        return sleep;
    }

    public long getSleepId() {
        return sleepId;
    }

    public void setAfterBreakfast(float afterBreakfast) {
        this.afterBreakfast = afterBreakfast;
    }

    public void setAfterBreakfastId(long afterBreakfastId) {
        this.afterBreakfastId = afterBreakfastId;
    }

    public void setAfterLunch(float afterLunch) {
        this.afterLunch = afterLunch;
    }

    public void setAfterLunchId(long afterLunchId) {
        this.afterLunchId = afterLunchId;
    }

    public void setAfterSupper(float afterSupper) {
        this.afterSupper = afterSupper;
    }

    public void setAfterSupperId(long afterSupperId) {
        this.afterSupperId = afterSupperId;
    }

    public void setBeforeBreakfast(float beforeBreakfast) {
        this.beforeBreakfast = beforeBreakfast;
    }

    public void setBeforeBreakfastId(long beforeBreakfastId) {
        this.beforeBreakfastId = beforeBreakfastId;
    }

    public void setBeforeLunch(float beforeLunch) {
        this.beforeLunch = beforeLunch;
    }

    public void setBeforeLunchId(long beforeLunchId) {
        this.beforeLunchId = beforeLunchId;
    }

    public void setBeforeSupper(float beforeSupper) {
        this.beforeSupper = beforeSupper;
    }

    public void setBeforeSupperId(long beforeSupperId) {
        this.beforeSupperId = beforeSupperId;
    }

    /**
     * Each listed TimePoint sets both its value and id, with Time_Night mapped to the sleep pair;
     * any other constant hits default and changes nothing, and a null tp makes the enum switch
     * throw NullPointerException.
     */
    public void setDataValue(TimePoint tp, float val, long id) {
        switch (tp) {
            case Time_Dawn: {
                setDawn(val);
                setDawnId(id);
                break;
            }
            case Time_Breakfast_Before: {
                setBeforeBreakfast(val);
                setBeforeBreakfastId(id);
                break;
            }
            case Time_Breakfast_After: {
                setAfterBreakfast(val);
                setAfterBreakfastId(id);
                break;
            }
            case Time_Lunch_Before: {
                setBeforeLunch(val);
                setBeforeLunchId(id);
                break;
            }
            case Time_Lunch_After: {
                setAfterLunch(val);
                setAfterLunchId(id);
                break;
            }
            case Time_Supper_Before: {
                setBeforeSupper(val);
                setBeforeSupperId(id);
                break;
            }
            case Time_Supper_After: {
                setAfterSupper(val);
                setAfterSupperId(id);
                break;
            }
            case Time_Night: {
                setSleep(val);
                setSleepId(id);
                break;
            }
            default: {
                break;
            }
        }
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setDawn(float dawn) {
        this.dawn = dawn;
    }

    public void setDawnId(long dawnId) {
        this.dawnId = dawnId;
    }

    public void setSleep(float sleep) {
        this.sleep = sleep;
    }

    public void setSleepId(long sleepId) {
        this.sleepId = sleepId;
    }

    @Override
    public String toString() {
        // TT renders date through the deprecated Date.toLocaleString, so its text depends on the
        // device's default locale and time zone.
        return "DataTableBean{" +
                "date=" + date +
                ", TT=" + new Date(date).toLocaleString() +
                ", dawn=" + dawn +
                ", beforeBreakfast=" + beforeBreakfast +
                ", afterBreakfast=" + afterBreakfast +
                ", beforeLunch=" + beforeLunch +
                ", afterLunch=" + afterLunch +
                ", beforeSupper=" + beforeSupper +
                ", afterSupper=" + afterSupper +
                ", sleep=" + sleep +
                ", dawnId=" + dawnId +
                ", beforeBreakfastId=" + beforeBreakfastId +
                ", afterBreakfastId=" + afterBreakfastId +
                ", beforeLunchId=" + beforeLunchId +
                ", afterLunchId=" + afterLunchId +
                ", beforeSupperId=" + beforeSupperId +
                ", afterSupperId=" + afterSupperId +
                ", sleepId=" + sleepId +
                '}';
    }
}
