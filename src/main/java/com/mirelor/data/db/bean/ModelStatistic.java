/*
 * Holds the computed summary of a set of readings for one time range as public float fields for
 * aggregate values and int counts, with no logic of its own. The nested StatisticTimeLength enum
 * pairs each range with a numeric id, a display string resource and a day count.
 * getStatisticTimeLengthById turns a stored id back into a range, and getResString resolves the
 * label through a Context.
 */
package com.mirelor.data.db.bean;

import android.content.Context;

import com.mirelor.R;

public class ModelStatistic {

    /**
     * 数据统计时间范围枚举
     */
    public enum StatisticTimeLength{
        /**
         * 一周
         */
        STATISTIC_TIME_LENGTH_ONE_WEEK(0, R.string.data_statistic_one_week, 7),
        /**
         * 一个月
         */
        STATISTIC_TIME_LENGTH_ONE_MONTH(1, R.string.data_statistic_one_month, 30),
        /**
         * 三个月
         */
        STATISTIC_TIME_LENGTH_THREE_MONTH(2, R.string.data_statistic_three_month, 90);
        /**
         * Number that getStatisticTimeLengthById matches to rebuild the range; it is separate from
         * ordinal(), even though both run 0, 1, 2 here.
         */
        private int id;
        private int resId;

        /**
         * Fixed length in days, 7, 30 or 90, so three months counts as 90 days rather than as
         * calendar months.
         */
        private int days;
        StatisticTimeLength(int id, int resId, int days){
            this.id = id;
            this.resId = resId;
            this.days = days;
        }

        /**
         * 根据传入的参数，返回相应的枚举值
         * @param timeLenth 时间范围id
         * @return 相应的枚举值
         */
        public static StatisticTimeLength getStatisticTimeLengthById(int timeLenth){
            // Any id other than 1 or 2 falls back to one week; for example, 0, -1 and 7 all return
            // STATISTIC_TIME_LENGTH_ONE_WEEK.
            if(STATISTIC_TIME_LENGTH_ONE_MONTH.getId() == timeLenth){
                return STATISTIC_TIME_LENGTH_ONE_MONTH;
            }else if(STATISTIC_TIME_LENGTH_THREE_MONTH.getId() == timeLenth){
                return STATISTIC_TIME_LENGTH_THREE_MONTH;
            }else{
                return STATISTIC_TIME_LENGTH_ONE_WEEK;
            }
        }

        /**
         * 获取时间范围(天)
         * @return 时间范围
         */
        public int getDays() {
            return days;
        }

        /**
         * 获取时间范围id
         * @return id
         */
        public int getId() {
            return id;
        }

        /**
         * 获取时间范围描述的字符串资源id
         *
         * @return resId
         */
        public int getResId() {
            return resId;
        }

        /**
         * 获取本枚举的时间范围对应的描述
         * @param context Context
         * @return 本枚举的时间范围对应的描述
         */
        public String getResString(Context context){
            return context.getResources().getString(resId);
        }
    }

    /**
     * The range these statistics cover; this class never sets it, so it stays null until a caller
     * assigns it.
     */
    public StatisticTimeLength timeLength;
    //匹配度
    public float rate;
    //平均值
    public float average;
    //总和
    public float total;
    //最小值
    public float minimum;
    //最大值
    public float maximum;
    //中位值
    public float median;
    //个数
    public int count;

    public float standardDeviation;

    public float sum;
    //第一个值
    public float firstValue;
    //最后一个值
    public float lastValue;
    //高血糖个数
    public int highCount;
    //低血糖个数
    public int lowCount;
}
