/*
 * The four chart ranges, each with a day count, a name, the id used by the fragment's buttons
 * (0–3), a label string resource and a distanceCount value. getModeById maps an id back to its
 * mode, and getTime converts the day count to milliseconds.
 */
package com.mirelor.data.trend;

import android.content.Context;

import com.mirelor.R;

public enum TrendViewMode {
    DataTrendModeDay1(1, "one_days", 0, R.string.data_trend_one_day,
            6),
    DataTrendModeDay7(7, "seven_days", 1, R.string.data_trend_seven_day,
            7),
    DataTrendModeDay14(14, "fourteen_days", 2, R.string.data_trend_fourteen_day,
            7),
    DataTrendModeDay30(30, "thirty_days", 3, R.string.data_trend_thirty_day,
            6);

    private int days;
    private String name;
    private int modeId;
    private int resId;
    private int distanceCount;

    private TrendViewMode(int days, String name, int modeId, int res, int distanceCount) {
        this.days = days;
        this.name = name;
        this.modeId = modeId;
        this.resId = res;
        this.distanceCount = distanceCount;
    }

    /**
     * 根据Id返回趋势图模式
     * @param id 模式ID
     * @return 返回 模式
     */
    public static TrendViewMode getModeById(int id) {
        // Ids 1–3 map to their modes; every other id, including 0 and any out-of-range value,
        // falls back to Day1.
        if (DataTrendModeDay7.getModeId() == id) {
            return DataTrendModeDay7;
        } else if (DataTrendModeDay14.getModeId() == id) {
            return DataTrendModeDay14;
        } else if (DataTrendModeDay30.getModeId() == id) {
            return DataTrendModeDay30;
        }
        return DataTrendModeDay1;
    }

    public int getDays() {
        return days;
    }

    public int getDistanceCount(){
        return distanceCount;
    }

    public int getModeId() {
        return modeId;
    }

    public String getName(){
        return this.name;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Resolves the label through the given Context's resources.
     */
    public String getResString(Context context){
        return context.getResources().getString(resId);
    }

    public long getTime(){
        // The long literal makes the multiplication 64-bit; e.g. 30 days gives 2592000000 ms,
        // above the int maximum of 2147483647.
        return days * 86400000L;
    }

}
