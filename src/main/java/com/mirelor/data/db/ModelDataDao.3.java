package com.mirelor.data.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.DataTypeBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ModelDataDao {

    /**
     * Every query goes through this context's content resolver, so it must be set before any
     * method here is called.
     */
    private Context context;

    /**
     * This is a callback for code that walks a query cursor itself.
     */
    public interface CursorParser {
        void parserCursor(Cursor cursor);
    }

    /**
     * 按血糖类型统计低于下限的数据条数
     */
    public int getLowDataCount(String uid, DataTypeBean dataType,
                               long startDate,
                               long endDate,
                               ModelDataSettings statistic) {
        if (StringUtils.isEmpty(uid)) {
            return 0;
        }
        StringBuilder selection = this.getTypeSelection(dataType, startDate, endDate);

        int lowCount = 0;
        // Any type other than the four listed gets no value bound. For such a type the count
        // covers every row the type selection matches.
        if (dataType == DataTypeBean.DataTypeLimosis
                || dataType == DataTypeBean.DataTypeBefore) {

            selection.append(" AND ").append("value")
                    .append(" < ").append(statistic.getLowBeforeMeal());
        } else if (dataType == DataTypeBean.DataTypeAfter) {

            selection.append(" AND ").append("value")
                    .append(" < ").append(statistic.getLowAfterMeal());
        } else if (dataType == DataTypeBean.DataTypeSleep) {

            selection.append(" AND ").append("value")
                    .append(" < ").append(statistic.getLowNight());
        } else if (dataType == DataTypeBean.DataTypeDawn) {

            selection.append(" AND ").append("value")
                    .append(" < ").append(statistic.getLowDawn());
        }

        // Only one argument is bound, so the selection from getTypeSelection must hold exactly one
        // placeholder, for the uid. The limits from the settings are written into the SQL text as
        // literals.
        String[] parames = new String[]{uid};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, new String[]{" COUNT ( * ) AS c"},
                    selection.toString(), parames, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The column is looked up by the alias given in the projection, so the two
                    // must stay identical. COUNT yields a single row, and the break reads only
                    // that one.
                    lowCount = cursor.getInt(cursor.getColumnIndex("c"));
                    break;
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lowCount;
    }

    /**
     * 按血糖类型统计在正常范围内的数据条数
     */
    public int getNormalDataCount(String uid, DataTypeBean dataType,
                                  long startDate,
                                  long endDate,
                                  ModelDataSettings statistic) {
        if (StringUtils.isEmpty(uid)) {
            return 0;
        }

        StringBuilder selection = this.getTypeSelection(dataType, startDate, endDate);

        int normalCount = 0;
        if (dataType == DataTypeBean.DataTypeLimosis
                || dataType == DataTypeBean.DataTypeBefore) {

            // Both bounds are inclusive here, while the low count uses a strict less-than. A value
            // exactly at the low limit is therefore counted as normal and not as low.
            selection.append(" AND ").append("value")
                    .append(" <= ").append(statistic.getHighBeforeMeal())
                    .append(" AND ")
                    .append("value")
                    .append(" >= ").append(statistic.getLowBeforeMeal());
        } else if (dataType == DataTypeBean.DataTypeAfter) {

            selection.append(" AND ").append("value")
                    .append(" <= ").append(statistic.getHighAfterMeal())
                    .append(" AND ")
                    .append("value")
                    .append(" >= ").append(statistic.getLowAfterMeal());
        } else if (dataType == DataTypeBean.DataTypeSleep) {

            selection.append(" AND ").append("value")
                    .append(" <= ").append(statistic.getHighNight())
                    .append(" AND ")
                    .append("value")
                    .append(" >= ").append(statistic.getLowNight());
        } else if (dataType == DataTypeBean.DataTypeDawn) {

            selection.append(" AND ").append("value")
                    .append(" <= ").append(statistic.getHighDawn())
                    .append(" AND ")
                    .append("value")
                    .append(" >= ").append(statistic.getLowDawn());
        }

        String[] parames = new String[]{uid};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, new String[]{" COUNT ( * ) AS c"},
                    selection.toString(), parames, null);

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    normalCount = cursor.getInt(cursor.getColumnIndex("c"));
                    break;
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return normalCount;
    }

    public ModelData getModelDataFromInsulink(String uid,long dataTime, TimePoint timePoint){

        ArrayList<ModelData> datas = getModelDataList(uid, dataTime, timePoint);
        if(datas == null) return null;
        if(datas.size() == 0) return null;
        // Rows arrive newest first, so this returns the newest record of the day whose drug list
        // has no entry with a non-empty uuid. If every record carries such a drug, the result is
        // null.
        for(int i = 0; i < datas.size(); i++){
            ModelData md = datas.get(i);
            boolean f = true;
            // 存在已带uuid的用药记录时跳过该条数据
            if(md.getDrugList() != null && md.getDrugList().size() !=0){
                for(ModelDataBase base : md.getDrugList()){
                    // The cast assumes queryDrug fills the list only with ModelDrug instances.
                    ModelDrug drug = (ModelDrug) base;
                    Log.i("nan",drug.toString());
                    if(!StringUtils.isEmpty(drug.getUuid())){
                        f = false;
                        break;
                    }
                }
            }
            if(f)
                return datas.get(i);
        }
        return null;
    }

    public ArrayList<ModelData> getModelDataList(String uid, long dataTime, TimePoint timePoint) {

        if (StringUtils.isEmpty(uid)) {
            return null;
        }

        ArrayList<ModelData> datas = new ArrayList();

        StringBuilder selection = new StringBuilder();

        selection.append("uid").append(" = ? AND ");
        selection.append("deleted").append(" = 0 AND ");
        selection.append("data_time").append(" >= ? AND ");
        selection.append("data_time").append(" <= ? AND ");
        selection.append("value").append(" > 0 ");

        // Time_None means no time point filter, so every point of the day is included.
        if (timePoint != TimePoint.Time_None)
            selection.append(" AND ").append("time_point").append(" = ").append(timePoint.getPointId());

        // 从0时0分0秒开始到24:00:00的排除
        long startTime = DateUtils.getDateZero(dataTime).getTime();

        // The window runs from local midnight of dataTime for a fixed 86,400,000 ms, converted to
        // seconds because data_time is compared in seconds. For example, a start of
        // 1,700,000,000,000 ms gives the bounds 1,700,000,000 and 1,700,086,400. Both ends are
        // inclusive, so a record stamped exactly at the next midnight also matches.
        String[] parames = new String[]{uid, String.valueOf(startTime / 1000), String.valueOf((startTime + 1000 * 60 * 60 * 24) / 1000)};

        StringBuilder orderBy = new StringBuilder();
        orderBy.append("data_time").append(" DESC ");

        Cursor cursor = null;

        try {

            // 查询uid, 判断当前时间的24小时时间内是否存在值
            cursor = this.context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,
                    null, selection.toString(), parames, orderBy.toString());

            while (cursor != null && cursor.moveToNext()) {
                ModelData dataModel = new ModelData();
                dataModel.getValuesFromCursor(cursor);

                // Only the drug list is loaded for each row; extras, food and sport stay unset.
                if(dataModel != null) dataModel.setDrugList(queryDrug(dataModel,false));
                datas.add(dataModel);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Returns null for an empty uid, and an empty list when nothing matches. Query exceptions
        // are not caught and reach the caller.
        return datas;
    }

    public ModelData getOneDayUserLatestData(String uid, long dataTime, TimePoint timePoint) {

        if (StringUtils.isEmpty(uid)) {
            return null;
        }

        StringBuilder selection = new StringBuilder();
        selection.append("uid").append(" = ? AND ");
        selection.append("deleted").append(" = 0 AND ");
        selection.append("data_time").append(" >= ? AND ");
        selection.append("data_time").append(" <= ? AND ");
        selection.append("value").append(" > 0 ");

        if (timePoint != TimePoint.Time_None)
            selection.append(" AND ").append("time_point").append(" = ").append(timePoint.getPointId());

        // 从0时0分0秒开始到24:00:00的排除
        long startTime = DateUtils.getDateZero(dataTime).getTime();

        String[] parames = new String[]{uid, String.valueOf(startTime / 1000), String.valueOf((startTime + 1000 * 60 * 60 * 24) / 1000)};

        StringBuilder orderBy = new StringBuilder();
        orderBy.append("data_time").append(" DESC ");

        Cursor cursor = null;
        try {

            // 查询uid, 判断当前时间的24小时时间内是否存在值
            cursor = this.context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,
                    null, selection.toString(), parames, orderBy.toString());

            if (cursor.moveToNext()) {
                ModelData dataModel = new ModelData();
                dataModel.getValuesFromCursor(cursor);
                if(dataModel != null) dataModel.setDrugList(queryDrug(dataModel,false));
                return dataModel;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public ModelData getOneDayUserLatestDataNotThis(String uid, long dataTime, TimePoint timePoint, ModelData noData) {

        if (StringUtils.isEmpty(uid)) {
            return null;
        }

        ArrayList<ModelData> datas = new ArrayList();

        StringBuilder selection = new StringBuilder();
        selection.append("uid").append(" = ? AND ");
        selection.append("deleted").append(" = 0 AND ");
        selection.append("data_time").append(" >= ? AND ");
        selection.append("data_time").append(" <= ? AND ");
        selection.append("value").append(" > 0 ");

        if (timePoint != TimePoint.Time_None)
            selection.append(" AND ").append("time_point").append(" = ").append(timePoint.getPointId());

        // 从0时0分0秒开始到24:00:00的排除
        long startTime = DateUtils.getDateZero(dataTime).getTime();

        String[] parames = new String[]{uid, String.valueOf(startTime / 1000), String.valueOf((startTime + 1000 * 60 * 60 * 24) / 1000)};

        StringBuilder orderBy = new StringBuilder();
        orderBy.append("data_time").append(" DESC ");

        Cursor cursor = null;

        try {

            // 查询uid, 判断当前时间的24小时时间内是否存在值
            cursor = this.context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,
                    null, selection.toString(), parames, orderBy.toString());

            while (cursor != null && cursor.moveToNext()) {
                ModelData dataModel = new ModelData();
                dataModel.getValuesFromCursor(cursor);

                // A row is kept only when both its value and its data time compare unequal to
                // those of noData. A row matching noData in just one of the two is dropped as
                // well. noData must be non-null whenever the query returns a row.
                if (noData.getValue() != dataModel.getValue() && noData.getDataTime() != dataModel.getDataTime()) {
                    datas.add(dataModel);

                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if(datas != null){
            if (datas.isEmpty()) return null;
            else{

                // Extras, drugs, food and sport are loaded only for the newest surviving row,
                // after the cursor has been closed.
                ModelData dataModel = datas.get(0);
                dataModel.setExtra(queryExtra(dataModel));
                dataModel.setDrugList(queryDrug(dataModel,false));
                dataModel.setFoodList(queryFood(dataModel,false));
                dataModel.setSportList(querySport(dataModel,false));
                return dataModel;
            }
        }
        return null;
    }

    /**
     * 获取当前用户往前推的一定时间的统计数据
     *
     * @param uid 用户id
     */
    public ModelStatistic getLastWeekStatistic(String uid, ModelDataSettings settings, long curtime) {
        // 定义统计对象
        ModelStatistic statistic = new ModelStatistic();

        // For an empty uid the statistic comes back with no time length set and no figures filled
        // in.
        if (StringUtils.isEmpty(uid))
            return statistic;

        statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_WEEK;

        // getDays() * 24 * 3600 is evaluated as int before the multiplication by 1000L widens it
        // to long. For 7 days this gives 604,800 seconds, then 604,800,000 ms.
        getStatisticLasted(uid, settings, statistic, curtime - statistic.timeLength.getDays() * 24 * 3600 * 1000L, curtime, true);
        return statistic;
    }

    public ModelStatistic getLastThreeMonthStatistic(String uid, ModelDataSettings settings, long curtime) {
        // 定义统计对象
        ModelStatistic statistic = new ModelStatistic();

        if (StringUtils.isEmpty(uid))
            return statistic;

        statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_THREE_MONTH;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(curtime));
        // This steps back three calendar months rather than a fixed number of days. Calendar
        // clamps the day of month, so May 31 goes back to the last day of February.
        calendar.add(Calendar.MONTH, -3);

        getStatisticLasted(uid, settings, statistic, calendar.getTime().getTime(), curtime, true);
        return statistic;
    }

    /**
     * 获取某个用户的最新数据
     *
     * @param uId 用户id
     * @return 数据字典
     */
    public ModelData getLastestData(String uId) {

        // Unlike the other lookups, there is no empty-uid check here. Rows are excluded with
        // deleted != 1 and value != 0, so negative values still count.
        StringBuilder selection = new StringBuilder();
        selection.append("uid")
                .append(" = ? and ")
                .append("value")
                .append(" != 0 and ")
                .append("deleted")
                .append(" != 1");

        StringBuilder orderBy = new StringBuilder();
        orderBy.append("data_time")
                .append(" DESC ");

        String[] selectionArgs = {uId};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, null,
                    selection.toString(), selectionArgs, orderBy.toString());

            if (cursor != null) {

                if (cursor.moveToNext()) {
                    ModelData data = new ModelData();
                    data.getValuesFromCursor(cursor);
                    // Only the row's own columns are filled; its drug, food, sport and extra lists
                    // are not loaded.
                    return data;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 获取某个用户的最新数据
     *
     * @param uId                  用户id
     * @param isExceptRandomPoint 是否不包含随机点
     * @return 数据字典
     */
    public ModelData getLatestData(String uId, boolean isExceptRandomPoint) {

        // This method never returns null. With no matching row, or after a caught exception, it
        // returns a fresh ModelData with no values read.
        ModelData data = new ModelData();
        Cursor cursor = null;
        try {

            StringBuilder selection = new StringBuilder();
            selection.append("uid")
                    .append("=? AND ")
                    .append("deleted")
                    .append(" = 0")
                    .append(" AND ");

            // The random time point is excluded by its id written directly into the SQL.
            if (isExceptRandomPoint) {
                selection.append("time_point")
                        .append(" <> ")
                        .append(TimePoint.Time_Random.getPointId())
                        .append(" AND ");
            }

            selection.append("value").append(" > 0");

            String[] params = new String[]{uId};

            StringBuilder sortOrder = new StringBuilder();
            sortOrder.append("data_time")
                    .append(" DESC ");

            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI,
                                                        null,
                                                        selection.toString(),
                                                        params,
                                                        sortOrder.toString());


            if (cursor != null) {

                if (cursor.moveToNext()) {
                    data = new ModelData();
                    data.getValuesFromCursor(cursor);
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // The cursor reference stays non-null after close, so this only tests whether the query
        // produced a cursor. When no row matched, the extra, drug, food and sport lookups still
        // run against the empty ModelData.
        if (cursor != null) {
            data.setExtra(queryExtra(data));
            data.setDrugList(queryDrug(data, false));
            data.setFoodList(queryFood(data, false));
            data.setSportList(querySport(data, false));
        }

        return data;
    }

    /**
     * 获取某个用户的最新数据时间
     *
     * @param uId         用户id
     * @return 最新数据的时间
     */
    public long getLatestDataTime(String uId) {

        Cursor cursor = null;

        try {

            // Deleted rows and rows of any value are included in the maximum.
            String selection = "uid" +
                    "=? ";

            String[] params = new String[]{uId};


            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI,
                    new String[]{"MAX(data_time)"}, selection,
                    params, null);


            if (cursor != null) {

                if (cursor.moveToNext()) {

                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Returned when the query fails or yields no cursor row.
        return 0;
    }

    /**
     * 获取某个用户的最后同步时间，没有数据时返回当前时间
     *
     * @param uid 用户id
     * @return 最后同步时间
     */
    public long getLastSyncTime(String uid) {

        if (!StringUtils.isEmpty(uid)) {

            StringBuilder selection = new StringBuilder().append("uid").append(" =? AND ").append("deleted")
                    .append(" =0 ");

            String[] params = {uid};
            String[] projection = {columnProjection("modifyTime")};

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, projection,
                        selection.toString(), params, null);

                if (cursor != null && cursor.moveToNext()) {
                    // The column is read by the name m, so the projection built by
                    // columnProjection has to expose its result under that name.
                    return cursor.getLong(cursor.getColumnIndex("m"));
                }
                // When there is no row, the current time is returned, as it is for an empty uid or
                // a failed query, which falls through to the return below.
                return Calendar.getInstance().getTimeInMillis();
            } catch (Exception e) {
                Logger.printThrowable(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return Calendar.getInstance().getTimeInMillis();
    }
}
