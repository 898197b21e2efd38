package com.mirelor.data.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.DataTypeBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataCache;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelDataDao {


    private Context context;

    /**
     * interface cursor parser
     */
    public interface CursorParser {
        void parserCursor(Cursor cursor);
    }

    /**
     * Query model information
     * 
     * @param uid
     *            found the uid
     * @return DataInfoBean return information model
     */

    public DataInfoBean queryModelDataInfo(String uid) {

        // An empty uid returns null, without querying or inserting.
        if (StringUtils.isEmpty(uid)) {
            return null;
        }
        StringBuilder selection = new StringBuilder();
        // The uid is embedded as a quoted literal, so a uid containing a single quote changes the
        // statement.
        selection.append("uid").append(" = ").append("'")
                .append(uid).append("'");
        DataInfoBean bean = new DataInfoBean();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DataContract.DataInfoTable.AUTHORITY_URI, null,
                    selection.toString(), null, null);
            if (cursor.moveToNext()) {
                bean.getValuesFromCursor(cursor);
            } else {
                bean.setUid(uid);
                long id = insertDataInfo(bean);
                if (id >= 0)
                    return bean;
                else
                    return null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return bean;
    }


    /**
     * Query model proposed information
     *
     * @param uid
     *            found the uid
     * @return ModelDataCache return model suggest data
     */

    public ModelDataCache queryModelSuggest(String uid,
                                            long currentTimeStamp, long latestTimeStamp,
                                            ModelDataSettings settings) {

        // Create a new instance of the data model cache
        ModelDataCache cache = new ModelDataCache();
        // if there is no uid, return empty value directly.
        if (StringUtils.isEmpty(uid)) {
            // An empty uid yields a cache with only its default values; nothing is queried.
            return cache;
        }
        // Average and count use DataTypeAll directly, but the normal and low totals below are
        // summed per type, so they can differ from counts taken over all data.
        cache.setAllDataAverage(getDataAverage(uid, DataTypeBean.DataTypeAll, currentTimeStamp, latestTimeStamp));
        // Get the total number of data
        cache.setAllDataCount(getDataCount(uid, DataTypeBean.DataTypeAll, currentTimeStamp, latestTimeStamp));
        // Set the average of recent fasting glucose data
        cache.setLimosisDataAverage(getDataAverage(uid, DataTypeBean.DataTypeLimosis, currentTimeStamp, latestTimeStamp));
        // Set the number of recent fasting glucose data
        cache.setLimosisDataCount(getDataCount(uid, DataTypeBean.DataTypeLimosis, currentTimeStamp, latestTimeStamp));
        // Set the number of recent fasting glucose data fell within
        // the normal range of
        int limcount = getNormalDataCount(uid, DataTypeBean.DataTypeLimosis, currentTimeStamp, latestTimeStamp,
                settings);
        // Normal and low counts are stored per type; the high count is never stored.
        cache.setLimosisDataNormalCount(limcount);
        int limocisLow = getLowDataCount(uid, DataTypeBean.DataTypeLimosis, currentTimeStamp, latestTimeStamp, settings);
        cache.setLimosisDataLowCount(limocisLow);

        // Set the average of latest pre-meal glucose data
        cache.setBeforeMealDataAverage(getDataAverage(uid, DataTypeBean.DataTypeBefore, currentTimeStamp, latestTimeStamp));
        // Set the number of recently before meals glucose data
        cache.setBeforeMealDataCount(getDataCount(uid, DataTypeBean.DataTypeBefore, currentTimeStamp, latestTimeStamp));
        // Set the number of recently before meals glucose data fell within the
        // normal range of
        int beforemealcount = getNormalDataCount(uid, DataTypeBean.DataTypeBefore, currentTimeStamp, latestTimeStamp, settings);
        cache.setBeforeMealDataNormalCount(beforemealcount);
        int beforeMealLowCount = getLowDataCount(uid, DataTypeBean.DataTypeBefore, currentTimeStamp, latestTimeStamp, settings);
        cache.setBeforeMealDataLowCount(beforeMealLowCount);

        // Set the average of latest after meal sugar data
        cache.setAfterMealDataAverage(getDataAverage(uid, DataTypeBean.DataTypeAfter, currentTimeStamp, latestTimeStamp));
        // Set the number of recently After Meal test results
        cache.setAfterMealDataCount(getDataCount(uid, DataTypeBean.DataTypeAfter, currentTimeStamp, latestTimeStamp));
        // Set after meals the number of recently data fell within the normal
        // range
        int aftermealCount = getNormalDataCount(uid, DataTypeBean.DataTypeAfter, currentTimeStamp, latestTimeStamp, settings);
        cache.setAfterMealDataNormalCount(aftermealCount);
        int afterMealLowCount = getLowDataCount(uid, DataTypeBean.DataTypeAfter, currentTimeStamp, latestTimeStamp,
                settings);
        cache.setAfterMealDataLowCount(afterMealLowCount);

        // Count the recent sleep data in the normal and the low range
        int sleepCount = getNormalDataCount(uid, DataTypeBean.DataTypeSleep, currentTimeStamp, latestTimeStamp, settings);
        int sleepLowCount = getLowDataCount(uid, DataTypeBean.DataTypeSleep, currentTimeStamp, latestTimeStamp, settings);
        // Count the recent dawn data in the normal and the low range
        int dawnCount = getNormalDataCount(uid, DataTypeBean.DataTypeDawn, currentTimeStamp, latestTimeStamp, settings);
        int dawnLowCount = getLowDataCount(uid, DataTypeBean.DataTypeDawn, currentTimeStamp, latestTimeStamp, settings);
        // Set the number of recently data fell within the normal range
        cache.setAllDataNormalCount(limcount + beforemealcount + aftermealCount + sleepCount + dawnCount);
        // set the number of recently data fell within the lower range
        cache.setAllDataLowCount(limocisLow + beforeMealLowCount + afterMealLowCount + sleepLowCount + dawnLowCount);

        return cache;
    }

    /**
     * query modified data
     * 
     * @param uid
     *            the id of current user
     * @return ArrayList<ModelData> the data have been modified lists
     */
    public ArrayList<ModelData> queryModifiedData(String uid, int max) {
        ArrayList<ModelData> list = new ArrayList<ModelData>();
        StringBuilder selection = new StringBuilder();
        selection.append("uid").append(" = ? AND ")
                .append("modified").append("=1");
        StringBuilder order = new StringBuilder();
        // ContentResolver.query has no limit argument, so LIMIT is appended to the sort order;
        // rows are returned oldest _id first, at most max of them.
        order.append("_id").append(" ASC ").append(" LIMIT 0,")
                .append(max);
        Cursor cursor = null;
        String[] arg = new String[] { uid };
        try {
            cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI, null,
                    selection.toString(), arg, order.toString());
            while (cursor.moveToNext()) {
                ModelData data = new ModelData();
                data.getValuesFromCursor(cursor);
                list.add(data);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Runs on the complete list only after the cursor has been closed.
        processList(list);

        return list;

    }

    /**
     * query modified data
     * 
     * @param uid
     *            the id of current user
     * @return ArrayList<ModelData> the data have been modified lists
     */
    public ArrayList<ModelData> queryModifiedData(String uid, int offset,
            int pageSize) {
        ArrayList<ModelData> list = new ArrayList<ModelData>();
        StringBuilder selection = new StringBuilder();
        selection.append("uid").append("=? AND ")
                .append("modified").append("=1");
        StringBuilder order = new StringBuilder();
        // offset is a page index, not a row offset; for example, offset 2 with pageSize 50 gives
        // LIMIT 100,50.
        order.append("_id").append(" ASC ").append(" LIMIT ")
                .append(offset * pageSize).append(",").append(pageSize);
        String[] arg = new String[] { uid };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI, null,
                    selection.toString(), arg, order.toString());
            while (cursor.moveToNext()) {
                ModelData data = new ModelData();
                data.getValuesFromCursor(cursor);
                list.add(data);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        processList(list);

        return list;

    }

    public ModelDataSettings querySettings(String uid) {
        ModelDataSettings settings = new ModelDataSettings(context);
        // An empty uid returns default settings without touching the table.
        if (StringUtils.isEmpty(uid)) {
            return settings;
        }
        settings.setUid(uid);
        Cursor cursor = context.getContentResolver().query(
                DataContract.DataSettingsTable.AUTHORITY_URI, null,
                "uid = '" + uid + "'", null, null);
        if (cursor.moveToNext()) {
            settings.getValuesFromCursor(cursor);
        } else {
            // No stored settings for this uid: the defaults are inserted with modify time 0.
            settings.setModifyTime(0L);
            Uri uri = context.getContentResolver().insert(
                    DataContract.DataSettingsTable.AUTHORITY_URI,
                    settings.getValues());
            if (uri != null) {
                try {
                    // The new row id is taken from the returned Uri; if parsing fails, the error
                    // is only logged and the id is left as it was. A null Uri also leaves the id
                    // unset.
                    long id = ContentUris.parseId(uri);
                    settings.setId(id);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }

            }

        }
        // Reached on both branches; the cursor is closed only after the defaults have been
        // inserted.
        cursor.close();
        return settings;

    }

    public ArrayList<ModelDataBase> querySport(ModelData data, boolean includeTemp) {
        return queryBeans(DataContract.SportTable.AUTHORITY_URI,
                null, data, includeTemp, ModelSport.class);
    }

    public HashMap<String, ArrayList<ModelDataBase>> querySport(List<ModelData> datas, boolean includeTemp) {
        return queryBeans(DataContract.SportTable.AUTHORITY_URI,
                null, datas, includeTemp, ModelSport.class);
    }

    public ArrayList<ModelStatistic> queryStatisticData(String uid) {
        ArrayList<ModelStatistic> list = new ArrayList<ModelStatistic>();
        if (StringUtils.isEmpty(uid)) {
            return list;
        }
        long current = System.currentTimeMillis();

        // Thresholds for the high and low counts come from the stored settings, which are created
        // with defaults if this uid has none.
        ModelDataSettings settings = querySettings(uid);

        // One statistic per time length, with ids 0, 1 and 2, each measured back from the same
        // current instant.
        for (int i = 0; i < 3; i++) {
            ModelStatistic temp = new ModelStatistic();
            temp.timeLength = ModelStatistic.StatisticTimeLength
                    .getStatisticTimeLengthById(i);
            // The 24L makes the product a long; 30 days is 2,592,000,000 ms, which would overflow
            // an int (max 2,147,483,647). data_time is compared in seconds, so both bounds are
            // divided by 1000 below.
            long start = current - temp.timeLength.getDays() * 24L * 60
                    * 60 * 1000;
            // Base filter shared by every query in this pass: this uid, not deleted, and data_time
            // inclusive within [start, current] in seconds. The queries below only append
            // conditions to it, so changing it changes every figure.
            StringBuilder b = new StringBuilder();
            b.append("uid");
            b.append(" = '");
            b.append(uid);
            b.append("' AND ");
            b.append("deleted");
            b.append(" = 0 AND ");
            b.append("data_time");
            b.append(" >= ");
            b.append((start / 1000));
            b.append(" AND ");
            b.append("data_time");
            b.append(" <= ");
            b.append((current / 1000));
            Cursor cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI,
                    new String[] { " COUNT( * ) AS c" }, b.toString(), null,
                    null);
            if (cursor.moveToNext()) {
                // COUNT always returns one row, so count is 0 rather than unset for an empty
                // window. MIN, MAX and AVG return NULL on no rows, and getInt then reads 0.
                temp.count = cursor.getInt(cursor.getColumnIndex("c"));
            }
            cursor.close();

            // High values are counted per time-point group, each against its own threshold, and
            // the groups are summed into highCount. The comparisons are strict, so a value equal
            // to a threshold is neither high nor low.
            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND (time_point = "
                                    + TimePoint.Time_Breakfast_Before
                                            .getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Lunch_Before.getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Supper_Before.getPointId()
                                    + ") AND value > "
                                    + settings.getHighBeforeMeal(), null, null);
            if (cursor.moveToNext()) {
                temp.highCount = cursor.getInt(cursor.getColumnIndex("c"));
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND (time_point = "
                                    + TimePoint.Time_Breakfast_After
                                            .getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Lunch_After.getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Supper_After.getPointId()
                                    + ") AND value > "
                                    + settings.getHighAfterMeal(), null, null);
            if (cursor.moveToNext()) {
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                temp.highCount += c;
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND time_point = "
                                    + TimePoint.Time_Night.getPointId()
                                    + " AND value > " + settings.getHighNight(),
                            null, null);
            if (cursor.moveToNext()) {
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                temp.highCount += c;
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND time_point = "
                                    + TimePoint.Time_Dawn.getPointId()
                                    + " AND value > " + settings.getHighDawn(),
                            null, null);
            if (cursor.moveToNext()) {
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                temp.highCount += c;
            }
            cursor.close();

            // Low values are counted with the same grouping as the high counts above, using the
            // low thresholds, and summed into lowCount.
            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND (time_point = "
                                    + TimePoint.Time_Breakfast_Before
                                            .getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Lunch_Before.getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Supper_Before.getPointId()
                                    + ") AND value < "
                                    + settings.getLowBeforeMeal(), null, null);
            if (cursor.moveToNext()) {
                temp.lowCount = cursor.getInt(cursor.getColumnIndex("c"));
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND (time_point = "
                                    + TimePoint.Time_Breakfast_After
                                            .getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Lunch_After.getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Supper_After.getPointId()
                                    + ") AND value < " + settings.getLowAfterMeal(), null,
                            null);
            if (cursor.moveToNext()) {
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                temp.lowCount += c;
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND time_point = "
                                    + TimePoint.Time_Night.getPointId()
                                    + " AND value < " + settings.getLowNight(), null,
                            null);
            if (cursor.moveToNext()) {
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                temp.lowCount += c;
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " COUNT( * ) AS c" },
                            b.toString()
                                    + " AND time_point = "
                                    + TimePoint.Time_Dawn.getPointId()
                                    + " AND value < " + settings.getLowDawn(), null,
                            null);
            if (cursor.moveToNext()) {
                int c = cursor.getInt(cursor.getColumnIndex("c"));
                temp.lowCount += c;
            }
            cursor.close();

            cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI,
                    new String[] { " MAX ( value ) AS m" }, b.toString(), null,
                    null);
            if (cursor.moveToNext()) {
                // This field receives MAX(value) for the window. MIN and the overall AVG go into
                // sum and minimum below, and the per-time-point averages go into lastValue,
                // median, rate, firstValue and total.
                temp.standardDeviation = cursor.getInt(cursor
                        .getColumnIndex("m"));
            }
            cursor.close();

            cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI,
                    new String[] { " MIN ( value ) AS m" }, b.toString(), null,
                    null);
            if (cursor.moveToNext()) {
                temp.sum = cursor.getInt(cursor.getColumnIndex("m"));
            }
            cursor.close();

            cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI,
                    new String[] { " AVG ( value ) AS a" }, b.toString(), null,
                    null);
            if (cursor.moveToNext()) {
                // Overall average, read as an int so any fractional part is dropped. The derived
                // value at the end of the loop reads this field.
                temp.minimum = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " AVG ( value ) AS a" },
                            b.toString()
                                    + " AND (time_point = "
                                    + TimePoint.Time_Breakfast_Before
                                            .getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Lunch_Before.getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Supper_Before.getPointId()
                                    + ")", null, null);
            if (cursor.moveToNext()) {
                // Average of the three before-meal time points, truncated to an int.
                temp.lastValue = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " AVG ( value ) AS a" },
                            b.toString()
                                    + " AND (time_point = "
                                    + TimePoint.Time_Breakfast_After
                                            .getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Lunch_After.getPointId()
                                    + " OR time_point = "
                                    + TimePoint.Time_Supper_After.getPointId()
                                    + ")", null, null);
            if (cursor.moveToNext()) {
                // Average of the three after-meal time points, truncated to an int.
                temp.median = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " AVG ( value ) AS a" },
                            b.toString()
                                    + " AND time_point = "
                                    + TimePoint.Time_Dawn.getPointId(), null,
                            null);
            if (cursor.moveToNext()) {
                // Average of the dawn time point only.
                temp.rate = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            cursor = context
                    .getContentResolver()
                    .query(DataContract.DataTable.AUTHORITY_URI,
                            new String[] { " AVG ( value ) AS a" },
                            b.toString()
                                    + " AND time_point = "
                                    + TimePoint.Time_Breakfast_Before
                                            .getPointId(), null, null);
            if (cursor.moveToNext()) {
                // Average of the breakfast-before time point only.
                temp.firstValue = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI,
                    new String[] { " AVG ( value ) AS a" },
                    b.toString() + " AND time_point = " + TimePoint.Time_Night.getPointId(), null,
                    null);
            if (cursor.moveToNext()) {
                // Average of the night time point only.
                temp.total = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            // High and low are counted with separate thresholds; the share below assumes no value
            // is counted as both.
            int abnormal = temp.highCount + temp.lowCount;

            // share of values that are neither high nor low
            temp.average = temp.count == 0 ? 0.0F
                    : (float) (temp.count - abnormal) / temp.count;

            // estimate derived from the overall average value
            if (temp.minimum > 0.0F) {
                // The factor 18.0 and the constants 46.7 and 28.7 are applied to the overall
                // average read into minimum; for example, an average of 7 gives (7 × 18 + 46.7) /
                // 28.7 = 172.7 / 28.7 ≈ 6.02. A zero average, which is what an empty window
                // yields, skips the formula and stores 0.
                temp.maximum = (float) ((temp.minimum * 18.0F + 46.7) / 28.7);
            } else {
                temp.maximum = 0.0F;
            }

            list.add(temp);
        }

        return list;

    }

}
