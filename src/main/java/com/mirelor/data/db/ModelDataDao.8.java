package com.mirelor.data.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.DataContract.DataExtraTable;
import com.mirelor.data.db.DataContract.DataInfoTable;
import com.mirelor.data.db.DataContract.DataSettingsTable;
import com.mirelor.data.db.DataContract.DataTable;
import com.mirelor.data.db.DataContract.GuessTable;
import com.mirelor.data.db.bean.DailyData;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataExtra;
import com.mirelor.data.db.bean.ModelDataLog;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelGuess;
import com.mirelor.data.db.bean.ModelInterval;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 数据库DAO
 *
 */
public class ModelDataDao {
    /**
     * Every query and update goes through this context's ContentResolver. It must be set before
     * any method is called.
     */
    private Context context;

    /**
     * 根据开始时间、结束时间，查询表格的数据
     *
     * @param uid       用户ID
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param isUp      上下判断，true：下滚，false：上拉
     */
    public ArrayList<DailyData> queryTableData(String uid, long startTime, long endTime, boolean isUp) {
        Log.e("dev_tag", "查询表格数据：startTime：" + DateUtils.printTime(startTime) + "  endTime：" + DateUtils.printTime(endTime) + "  isNextPage: " + isUp);
        // startTime and endTime arrive in seconds. The day list and the offset math below work in
        // ms.
        long startTimeInMl = startTime * 1000;
        ArrayList<DailyData> datas = DailyData.genDataList(startTimeInMl, endTime * 1000);
        // With no uid, the caller still gets the full empty day list for the range, not an empty
        // list.
        if (StringUtils.isEmpty(uid)) {
            return datas;
        }

        //条件
        StringBuffer sb = new StringBuffer();
        ArrayList<String> selectionArgs = new ArrayList<String>();
        genGetLatestSql(sb, selectionArgs, uid, startTime, endTime);

        //按data_time排序
        String sortOrder = "data_time" + (isUp ? " ASC" : " DESC");

        //以天来划分条件
        String split = "datetime(" + "data_time" + ",'unixepoch', 'localtime','start of day') ";
        String as = " AS day";
        // Returns every column plus a computed "day" column. SQLite turns the data_time seconds
        // into the local start of day as a "YYYY-MM-DD HH:MM:SS" string, so rows can be grouped by
        // calendar day.
        String[] projection = new String[]{"*", split + as};

        //整合各条件
        String[] array = new String[selectionArgs.size()];
        selectionArgs.toArray(array);

        //数据集
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(DataTable.AUTHORITY_URI, projection, sb.toString(), array, sortOrder);

        String current = null;
        DailyData dailyData = null;

        //取出数据
        while (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("day");
            if (columnIndex > -1) {
                String date = cursor.getString(columnIndex);
                // Rows come back sorted by data_time, so rows of the same local day are
                // contiguous. The list slot is looked up only when the day string changes.
                if (current == null || !date.equals(current)) {//若未取过值，或者此条数据的时间与上条的时间不是同一天
                    // 将日期封装到类中
                    long dateInMl = DateUtils.YYYYMMDDString2Calendar(date).getTimeInMillis();
                    // Day offset into the list, from the row's local day start and startTime, both
                    // in ms. Example: a day starting two days after startTimeInMl gives
                    // 172,800,000 / 86,400,000 = 2. Java division truncates toward zero, so a day
                    // start less than one day before startTimeInMl gives 0, not -1.
                    long index = (dateInMl - startTimeInMl) / (24 * 3600 * 1000);
                    if (index < 0 || index >= datas.size()) {
                        // This stops the whole read, not just this row. After the first day
                        // outside the list, all remaining rows are ignored, even ones that would
                        // fit.
                        break;
                    }
                    dailyData = datas.get((int) index);
                    current = date;
                }
                int valueIndex = cursor.getColumnIndex("value");
                if (valueIndex > -1) {
                    float value = cursor.getFloat(valueIndex);
                    // Only strictly positive values are stored. Zero or negative readings leave
                    // the slot untouched.
                    if (Float.compare(value, 0) > 0) {
                        int tpIndex = cursor.getColumnIndex("time_point");
                        if (tpIndex > -1) {
                            TimePoint tp = TimePoint.getTimePointById(cursor.getInt(tpIndex));
                            int columnIndex1 = cursor.getColumnIndex("_id");
                            // id stays 0 when the _id column is absent.
                            long id = 0;
                            if (columnIndex1 > -1) {
                                id = cursor.getLong(columnIndex1);
                            }
                            dailyData.setDataValue(tp, value , id);
                        }
                    }
                }
            }
        }
        cursor.close();
        return datas;
    }

    /**
     * 根据时间点和天数，查询表格的数据
     *
     * @param uid   用户ID
     * @param time  1、下拉：加载数据的时间点 2、上拉：当前上拉显示中的数据的时间点
     * @param limit 1、下拉：开始时间与当前时间的间隔，例如：间隔7天 2、上拉：pageSize
     * @param isUp  上下判断，true：下滚，false：上拉
     */
    public HashMap<String, ModelDataLog> queryTableData(String uid, int limit, long time, boolean isUp) {
        HashMap<String, ModelDataLog> result = new HashMap<String, ModelDataLog>();
        if (StringUtils.isEmpty(uid)) {
            return result;
        }
        List<ModelData> list = new ArrayList<ModelData>();

        //条件
        long temp = 0;
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("uid");
        whereBuilder.append(" = ? AND ");
        whereBuilder.append("deleted");
        whereBuilder.append(" = 0 AND ");

        //按data_time排序
        StringBuilder orderByBuilder = new StringBuilder();

        // The isUp window is [time - limit days, time), with the end excluded. The other branch
        // uses [time, time + limit days], with both ends included.
        if (isUp) {/*----------------------- 下滚 -------------------------*/
            // The 24L forces long arithmetic. With int math, 30 days is 2,592,000,000 ms and would
            // overflow past 2,147,483,647. time is in ms, but data_time is compared in seconds,
            // hence the /1000 below.
            temp = time - limit * 24L * 3600 * 1000;
            whereBuilder.append("data_time");
            whereBuilder.append(" < ");
            whereBuilder.append(time / 1000);
            whereBuilder.append(" AND ");
            whereBuilder.append("data_time");
            whereBuilder.append(" >= ");
            whereBuilder.append(temp / 1000);

            orderByBuilder.append("data_time");
            orderByBuilder.append(" ASC");
        } else {/*----------------------- 上拉 -------------------------*/
            //按data_time排序
            temp = time + limit * 24L * 3600 * 1000;
            whereBuilder.append("data_time");
            whereBuilder.append(" >= ");
            whereBuilder.append(time / 1000);
            whereBuilder.append(" AND ");
            whereBuilder.append("data_time");
            whereBuilder.append(" <= ");
            whereBuilder.append(temp / 1000);

            orderByBuilder.append("data_time");
            orderByBuilder.append(" ASC");
        }

        //以天来划分条件
        String split = "datetime(" + "data_time" + ",'unixepoch', 'localtime','start of day') ";
        String as = " AS day";
        String[] projection = new String[]{"*", split + as};

        //数据集
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(DataTable.AUTHORITY_URI, projection, whereBuilder.toString(), new String[]{uid}, orderByBuilder.toString());

        ModelDataLog current = null;
        String dateCurrent = null;

        while (cursor != null && cursor.moveToNext()) {
            int index = cursor.getColumnIndex("day");
            if (index > -1) {
                String date = cursor.getString(index);
                if (dateCurrent == null || !date.equals(dateCurrent)) {//若此条数据的时间与上条的时间不是同一天，将日期封装到类中
                    current = new ModelDataLog();
                    // 配置HashMap显示的key值，格式2016/09/09
                    current.setDate(DateUtils.YYYYMMDDString2Calendar(date).getTimeInMillis());
                    current.setDateStr(DateUtils.formatDate(current.getDate(), "yyyy/MM/dd"));
                    // Keys are "yyyy/MM/dd" strings. With ASC ordering each day's rows are
                    // contiguous, so each key is created once and then filled.
                    result.put(current.getDateStr(), current);
                    dateCurrent = date;
                }
                ModelData data = new ModelData();
                data.getValuesFromCursor(cursor);
                current.getLogs().add(data);
                list.add(data);
            }
        }
        cursor.close();
        // The list holds the same ModelData objects that were added to the per-day logs. Whatever
        // processData does to them is seen through the returned map too.
        processData(list);
        return result;
    }

    /**
     * 查询当前选择时间的数据
     *
     * @param uid  用户ID
     * @param time 当天开始时间（毫秒）
     */
    public DailyData queryTableDataAtTime(String uid, long time) {
        DailyData data = new DailyData();
        data.setDate(time);
        if (StringUtils.isEmpty(uid)) {
            return data;
        }
        //条件
        StringBuffer sb = new StringBuffer();
        ArrayList<String> selectionArgs = new ArrayList<String>();
        // Covers exactly one day from time: [time, time + 86,400,000 ms], passed in seconds. 24 *
        // 3600 * 1000 = 86,400,000 still fits in an int.
        genGetLatestSql(sb, selectionArgs, uid, time / 1000, (time + 24 * 3600 * 1000) / 1000);

        //按data_time排序
        String sortOrder = "data_time" + " DESC";

        //以天来划分条件
        String split = "datetime(" + "data_time" + ",'unixepoch', 'localtime','start of day') ";
        String as = " AS day";
        String[] projection = new String[]{"*", split + as};

        //整合各条件
        String[] array = new String[selectionArgs.size()];
        selectionArgs.toArray(array);

        //数据集
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(DataTable.AUTHORITY_URI, projection, sb.toString(), array, sortOrder);

        //取出数据
        while (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("day");
            if (columnIndex > -1) {
                int valueIndex = cursor.getColumnIndex("value");
                if (valueIndex > -1) {
                    float value = cursor.getFloat(valueIndex);
                    if (Float.compare(value, 0) > 0) {
                        int tpIndex = cursor.getColumnIndex("time_point");
                        if (tpIndex > -1) {
                            TimePoint tp = TimePoint.getTimePointById(cursor.getInt(tpIndex));
                            int columnIndex1 = cursor.getColumnIndex("_id");
                            long id = 0;
                            if (columnIndex1 > -1) {
                                id = cursor.getLong(columnIndex1);
                            }
                            data.setDataValue(tp, value , id);
                        }
                    }
                }
            }
        }
        cursor.close();
        return data;
    }

    /**
     * 根据时间点和天数，查询趋势图的数据
     *
     * @param uid  用户ID
     * @param time 1、下拉：加载数据的时间点 2、上拉：当前上拉显示中的数据的最后时间点
     */
    public ArrayList<ModelData> queryTrendData(String uid, int days, long time, boolean isNextPage) {
        ArrayList<ModelData> mDatas = new ArrayList<ModelData>();
        if (StringUtils.isEmpty(uid)) {
            return mDatas;
        }
        long temp = 0;
        StringBuilder whereBuilder = new StringBuilder();
        whereBuilder.append("uid");
        whereBuilder.append(" = ? AND ");
        whereBuilder.append("deleted");
        whereBuilder.append(" = 0 AND ");

        //按data_time排序
        StringBuilder orderByBuilder = new StringBuilder();

        if (isNextPage) {
            // Same window rules as the day-count queryTableData: [time - days, time) for the next
            // page, [time, time + days] otherwise, in ms converted to seconds.
            temp = time - days * 24L * 3600 * 1000;
            whereBuilder.append("data_time");
            whereBuilder.append(" < ");
            whereBuilder.append(time / 1000);
            whereBuilder.append(" AND ");
            whereBuilder.append("data_time");
            whereBuilder.append(" >= ");
            whereBuilder.append(temp / 1000);

            orderByBuilder.append("data_time");
            orderByBuilder.append(" ASC");
        } else {
            //按data_time排序
            temp = time + days * 24L * 3600 * 1000;
            whereBuilder.append("data_time");
            whereBuilder.append(" >= ");
            whereBuilder.append(time / 1000);
            whereBuilder.append(" AND ");
            whereBuilder.append("data_time");
            whereBuilder.append(" <= ");
            whereBuilder.append(temp / 1000);

            orderByBuilder.append("data_time");
            orderByBuilder.append(" ASC");
        }

        ContentResolver resolver = context.getContentResolver();
        // A null projection returns all columns, which getValuesFromCursor reads.
        Cursor cursor = resolver.query(DataTable.AUTHORITY_URI, null, whereBuilder.toString(), new String[]{uid}, orderByBuilder.toString());
        while (cursor != null && cursor.moveToNext()) {
            ModelData data = new ModelData();
            data.getValuesFromCursor(cursor);
            mDatas.add(data);
        }
        cursor.close();
        processData(mDatas);
        return mDatas;
    }

    /**
     * 根据开始时间、结束时间，查询趋势图的数据
     *
     * @param uid     用户ID
     * @param minTime 开始时间
     * @param maxTime 结束时间
     */
    public ArrayList<ModelData> queryTrendData(String uid, long minTime, long maxTime) {
        ArrayList<ModelData> mDatas = new ArrayList<ModelData>();
        if (StringUtils.isEmpty(uid)) {
            return mDatas;
        }
        //条件
        StringBuffer sb = new StringBuffer();
        ArrayList<String> selectionArgs = new ArrayList<String>();
        genGetLatestSql(sb, selectionArgs, uid, minTime, maxTime);

        //按data_time排序
        String orderBy = "data_time" + " ASC";

        //整合各条件
        String[] array = new String[selectionArgs.size()];
        selectionArgs.toArray(array);

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(DataTable.AUTHORITY_URI, null, sb.toString(), array, orderBy);
            while (cursor.moveToNext()) {
                // Rows that fromCursor cannot turn into a ModelData (null) are dropped.
                ModelData data = ModelData.fromCursor(cursor);
                if (data != null) {
                    mDatas.add(data);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        processData(mDatas);
        return mDatas;
    }

    /**
     * 通过时间段查找最大或最小（非0）的upId
     */
    public long queryUpIdByData(String uid, long rangeMin, long rangeMax, boolean max) {

        long result = 0;

        StringBuilder sb = new StringBuilder();
        sb.append("uid");
        sb.append(" = ? AND ");
        sb.append("data_time");
        sb.append(" >= ");
        sb.append(rangeMin);
        sb.append(" AND ");
        sb.append("data_time");
        sb.append(" < ");
        sb.append(rangeMax);

        // For MIN, rows with _upId 0 are excluded, so an unset id cannot win. For MAX no filter is
        // needed, because 0 wins only when every matching row has 0.
        if (!max) {
            sb.append(" AND ");
            sb.append("_upId");
            sb.append(" <> 0");
        }

        String[] projection = new String[]{(max ? "MAX (" : "MIN (") + "_upId" + ")"};

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(DataTable.AUTHORITY_URI, projection, sb.toString(), new String[]{String.valueOf(uid)}, null);
            if (cursor.moveToNext()) {
                // With no matching rows the aggregate still yields one row holding NULL. Android's
                // getLong reads that as 0, so the method returns 0 when nothing matches.
                result = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 判断临时用户是否有数据
     */
    public boolean tempUserHasLocalData() {
        // Checks the temporary user's rows keyed by its sn. Without a temp user or sn, the answer
        // is false and no query runs.
        User user = UserUtils.getTempUser(context);
        if (user == null || user.getSn() == null) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("uid")
                .append("=? AND ").append("deleted").append(" = 0");

        String[] selectionArgs = {user.getSn()};
        String[] projection = new String[]{"COUNT(*)"};

        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(DataTable.AUTHORITY_URI, projection, sb.toString(), selectionArgs, null);
            if (cursor.moveToNext()) {
                int result = cursor.getInt(0);
                return result != 0;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * 更新数据
     *
     * @param data
     * @return
     */
    public long updateData(ModelData data, boolean isBroadcast) {
        if (data != null) {
            StringBuilder sb = buildWhere(data);
            ContentResolver resolver = context.getContentResolver();
            long result = resolver.update(DataTable.AUTHORITY_URI, data.getValues(), sb.toString(), null);

            // The update matched rows, so the child drug, food and sport rows are replaced. All
            // existing ones for this uid/did are deleted first, then the current lists are
            // inserted again. Reversing the order would delete the new rows.
            if (result > 0) {//更新成功
                // 更新药
                ModelDrug delete = new ModelDrug();
                delete.setUid(data.getUid());
                delete.setDid(data.getDid());
                delete.setToType(ToType.To_Data);
                deleteDrug(delete);

                for (ModelDataBase tmp : data.getDrugList()) {
                    ModelDrug obj = (ModelDrug) tmp;
                    // Resetting the id to 0 makes each child insert as a new row, instead of
                    // carrying an id from before the delete.
                    obj.setId(0);
                    obj.setToType(ToType.To_Data);
                    obj.setUid(data.getUid());
                    obj.setDid(data.getDid());
                    this.insertDrug(obj);
                }

                // 更新食物
                ModelFood fDelete = new ModelFood();
                fDelete.setUid(data.getUid());
                fDelete.setDid(data.getDid());
                deleteFood(fDelete);

                for (ModelDataBase tmp : data.getFoodList()) {
                    tmp.setId(0);
                    tmp.setUid(data.getUid());
                    tmp.setDid(data.getDid());
                    this.insertFood((ModelFood) tmp);
                }

                // 更新运动
                ModelSport sDelete = new ModelSport();
                sDelete.setUid(data.getUid());
                sDelete.setDid(data.getDid());
                deleteSport(sDelete);

                for (ModelDataBase tmp : data.getSportList()) {
                    tmp.setId(0);
                    tmp.setUid(data.getUid());
                    tmp.setDid(data.getDid());
                    this.insertSport((ModelSport) tmp);
                }
            } else {
                // Nothing matched, so the row is treated as missing locally and inserted. A
                // deleted record is not inserted, and result stays 0.
                if (!data.isDeleted()) {
                    // 本地无该数据，插入该数据
                    result = insertData(data, false);
                    data.setId(result);
                }
            }
            if (isBroadcast) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", data);
                UIBroadcastReceiver.sendBroadcast(context, 12, bundle);
            }
            // Returns the number of updated rows on update, or the new row id when the insert path
            // ran. The broadcast above goes out in either case, including when nothing was
            // written.
            return result;
        }
        return -1;
    }

    /**
     * 更新DataInfo(根据UID)
     */
    public long updateDataInfo(DataInfoBean data) {
        if (data != null) {
            String uid = data.getUid();
            ContentResolver resolver = context.getContentResolver();
            // Matches by uid only, so every DataInfo row for that uid gets the same values.
            return resolver.update(DataInfoTable.AUTHORITY_URI, data.getValues(), "uid = ?", new String[]{String.valueOf(uid)});
        }
        return -1;
    }

    /**
     * 更新DataInfo最小时间(根据UID)
     */
    public long updateDataInfoMInTime(DataInfoBean data) {
        if (data != null) {
            String uid = data.getUid();
            ContentValues values = new ContentValues();
            // Only miniDataTime is written. Other columns of the row keep their values.
            values.put("miniDataTime", data.getMinDataTime());
            ContentResolver resolver = context.getContentResolver();
            return resolver.update(DataInfoTable.AUTHORITY_URI, values, "uid = ?", new String[]{String.valueOf(uid)});
        }
        return -1;
    }

    /**
     * 更新数据的Modify
     */
    public boolean updateDataModify(long id, boolean modify) {
        ContentValues values = new ContentValues();
        values.put("modified", modify);
        StringBuilder sb = new StringBuilder();
        sb.append("_id")
                .append("=?");
        String[] selectionArgs = {String.valueOf(id)};
        ContentResolver resolver = context.getContentResolver();
        return resolver.update(DataTable.AUTHORITY_URI, values, sb.toString(), selectionArgs) != 0;
    }

    /**
     * 更新一个Extra数据
     *
     * @param extra
     * @return
     */
    public long updateExtra(ModelDataExtra extra) {
        if (extra != null) {
            // An id above 0 means the row exists and is updated in place. Otherwise the extra is
            // inserted, unless it is flagged deleted, in which case -1 is returned.
            if (extra.getId() > 0) {
                ContentResolver resolver = context.getContentResolver();
                return resolver.update(DataExtraTable.AUTHORITY_URI, extra.getValues(), buildWhere((StringBuilder) null, (ModelDataBase) extra).toString(), null);
            } else {
                if (!extra.isDeleted()) {
                    long result = insertExtra(extra);
                    extra.setId(result);
                    return result;
                }
            }
        }
        return -1;
    }

    /**
     * 更新一个Guess：首页提醒未录入项
     *
     * @param guess
     * @return
     */
    public long updateGuess(ModelGuess guess) {
        // A guess with id 0 is never inserted here. It just returns -1.
        if (guess != null && guess.getId() != 0) {
            long id = guess.getId();
            ContentResolver resolver = context.getContentResolver();
            return resolver.update(GuessTable.AUTHORITY_URI, guess.getValues(), "_id" + " = " + id, null);
        }
        return -1;
    }

    /**
     * 更新间隔时间
     *
     * @param item
     */
    public void updateInterval(ModelInterval item) {
        // All intervals for the uid are read, the old rows deleted, the new item appended, and the
        // whole list passed through mergTimeInterval before being re-inserted. Deleting before
        // inserting keeps the table from holding both the old and the merged rows.
        List<ModelInterval> list = getIntervalList(item.getUid());
        if (!list.isEmpty()) {
            deleteInterval(item.getUid());
        }
        list.add(item);
        list = NetworkUtils.mergTimeInterval(0, list);
        inserTimeInterval(list);
    }

    /**
     * 更新dataSettings表（修改后发广播）
     *
     * @param setting
     * @return
     */
    public long updateSettings(ModelDataSettings setting) {
        // Locking on the context serializes settings updates made through the same context object.
        // Broadcast 18 is sent only when at least one row changed.
        synchronized (context) {
            if (setting != null) {
                String uid = setting.getUid();
                ContentResolver resolver = context.getContentResolver();
                long result = resolver.update(DataSettingsTable.AUTHORITY_URI, setting.getValues(), "uid = ?", new String[]{String.valueOf(uid)});
                if (result > 0) {
                    UIBroadcastReceiver.sendBroadcast(context, 18, null);
                }
                return result;
            }
        }
        return -1;
    }

    //查询获取数据
    public static interface CursorParser {
        public void parserCursor(Cursor cursor);
    }

}
