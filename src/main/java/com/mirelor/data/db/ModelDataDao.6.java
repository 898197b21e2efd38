package com.mirelor.data.db;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataExtra;
import com.mirelor.data.db.bean.ModelDataLog;
import com.mirelor.data.db.bean.ModelGuess;
import com.mirelor.data.db.bean.ModelInterval;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.ToType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p/>
 * <p>
 * 数据表数据库操作类
 * </p>
 * <p/>
 */
public class ModelDataDao {
    /**
     * The Interface CursorParser.
     */
    public interface CursorParser {
        /**
         * Parser cursor.
         *
         * @param cursor the cursor
         */
        void parserCursor(Cursor cursor);
    }

    /**
     * The context.
     */
    private Context context;

    /**
     * 查询测量时,查询当前时间在某一次同意结束测量计算bvc值的时间段内的间隔时间
     *
     * @param uid
     * @param now
     * @return
     */
    public ModelInterval queryIntervalContainTime(String uid, long now) {
        // Start and end are both inclusive, so a time exactly on a boundary matches.
        StringBuilder where = new StringBuilder();
        where.append("uid")
                .append(" = ?")
                .append(" AND ")
                .append("start")
                .append(" <= ? ")
                .append(" AND ")
                .append("end")
                .append(" >= ? ");
        String[] whereArgs = {uid, String.valueOf(now), String.valueOf(now)};
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    DataContract.IntervalTable.AUTHORITY_URI, null,
                    where.toString(), whereArgs, null);
            // When intervals overlap, only the first row the provider returns is used. The method
            // returns null when nothing matches.
            if (cursor != null && cursor.moveToNext()) {
                ModelInterval interval = new ModelInterval();
                interval.getValuesFromCursor(cursor);
                return interval;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * <p>
     * 插入一个间隔
     * </p>
     *
     * @param mi 间隔对象
     */
    public long inserTimeInterval(ModelInterval mi) {
        if (mi != null) {
            // Any id the caller set is discarded before the insert. A null interval returns -1
            // without writing.
            mi.setId(0L);
            return insertRecord(
                    DataContract.IntervalTable.AUTHORITY_URI, mi);
        } else {
            return -1L;
        }
    }

    /**
     * 插入多个时间间隔
     *
     * @param lstMi
     */
    public void inserTimeInterval(List<ModelInterval> lstMi) {
        // Return values are dropped, and null entries are skipped by the single-item overload.
        for (ModelInterval mi : lstMi) {
            inserTimeInterval(mi);
        }
    }

    /**
     * <p>
     * 新增测量数据
     * </p>
     *
     * @param data 测量数据
     */
    public long insertData(ModelData data, boolean isSendBroadCast) {
        long ret = -1;
        if (data != null) {
            String did = null;
            if (data.getDid() != null) {
                did = data.getDid();
            } else {
                // A new did with tag "D" is generated only when the data has none. A did set by
                // the caller is kept unless the lookup below advances it.
                did = IdUtils.newIdWithTag("D");
            }
            // 查询失败时保持上一次的结果
            boolean nextID = false;
            // 生成新的did
            do {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            DataContract.DataTable.AUTHORITY_URI,
                            new String[]{"did"},
                            buildWhere(null, data).toString(), null, null);

                    if (cursor != null && cursor.moveToNext()) {
                        nextID = true;
                        did = IdUtils.getNextID(did);
                    } else {
                        nextID = false;
                    }
                } catch (Exception e) {
                    Logger.printThrowable(e);
                } finally {
                    if (cursor != null && !cursor.isClosed()) {
                        cursor.close();
                    }
                }
            } while (nextID);

            // The final did is set before getValues() is called, so the inserted row and the child
            // records below all carry the same did.
            data.setDid(did);
            try {
                ContentResolver resolver = this.context.getContentResolver();
                Uri uri = resolver.insert(DataContract.DataTable.AUTHORITY_URI,
                        data.getValues());
                // A null Uri, or one without a numeric last segment, throws here. The exception is
                // caught, ret stays -1, and the data id is not changed.
                ret = ContentUris.parseId(uri);
                data.setId(ret);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }

            // Extra, drug, food and sport rows are written only when the parent row has a positive
            // id. Each child gets the parent's uid and did so that it links to the parent.
            if (data.getId() > 0) {
                // insert Extra
                ModelDataExtra extra = data.getExtra();
                extra.setUid(data.getUid());
                extra.setDid(data.getDid());
                this.insertExtra(extra);

                // insert Drug
                List<ModelDataBase> drugList = data.getDrugList();
                for (ModelDataBase cm : drugList) {
                    cm.setUid(data.getUid());
                    cm.setDid(data.getDid());
                    insertDrug((ModelDrug) cm);
                }

                // insert Food
                List<ModelDataBase> foodList = data.getFoodList();
                for (ModelDataBase cm : foodList) {
                    cm.setUid(data.getUid());
                    cm.setDid(data.getDid());
                    insertFood((ModelFood) cm);
                }

                // insert Sport
                List<ModelDataBase> sportList = data.getSportList();
                for (ModelDataBase cm : sportList) {
                    cm.setUid(data.getUid());
                    cm.setDid(data.getDid());
                    insertSport((ModelSport) cm);
                }
            }
        }
        // A broadcast is sent only after a successful insert, and only when requested. It carries
        // event code 10 with the data under the key "data".
        if (ret > 0 && isSendBroadCast) {
            Bundle b = new Bundle();
            b.putParcelable("data", data);
            UIBroadcastReceiver.sendBroadcast(context, 10, b);
        }
        return ret;
    }

    /**
     * Insert data info.
     *
     * @return the long
     */
    public long insertDataInfo(DataInfoBean dataInfo) {
        // Returns -1 for null input. Unlike insertGuess, a Uri that cannot be parsed is not caught
        // here, so the exception reaches the caller.
        if (dataInfo == null) return -1;

        ContentResolver resolver = this.context.getContentResolver();
        Uri uri = resolver.insert(DataContract.DataInfoTable.AUTHORITY_URI,
                dataInfo.getValues());
        return ContentUris.parseId(uri);
    }

    /**
     * <p>
     * 插入一条药物记录
     * </p>
     *
     * @param md
     */
    public long insertDrug(ModelDrug md) {
        if (md != null) {
            // Drugs are stamped To_Data before the insert, so they are tied to measurement
            // records.
            md.setToType(ToType.To_Data);
            return insertRecord(DataContract.DrugTable.AUTHORITY_URI, md);
        } else {
            return -1;
        }
    }

    /**
     * <p>
     * 插入一条扩展值信息
     * </p>
     *
     * @param mr
     */
    public long insertExtra(ModelDataExtra mr) {

        return insertRecord(DataContract.DataExtraTable.AUTHORITY_URI, mr);
    }

    /**
     * <p>
     * 插入一条食物记录
     * </p>
     *
     * @param mf
     */
    public long insertFood(ModelFood mf) {
        return insertRecord(DataContract.FoodTable.AUTHORITY_URI, mf);
    }

    public long insertGuess(ModelGuess guess) {
        long _id = -1;
        // A guess is inserted only when its id is 0. Any other id, or a null guess, returns -1
        // without writing.
        if (guess != null && guess.getId() == 0) {
            ContentResolver resolver = this.context.getContentResolver();
            Uri uri = resolver.insert(DataContract.GuessTable.AUTHORITY_URI, guess.getValues());

            if (uri != null) {
                try {
                    _id = ContentUris.parseId(uri);
                    guess.setId(_id);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
        return _id;
    }

    /**
     * <p>
     * 插入一条运动记录
     * </p>
     *
     * @param ms
     */
    public long insertSport(ModelSport ms) {
        return insertRecord(DataContract.SportTable.AUTHORITY_URI, ms);
    }

    /**
     * 转移登录用户（oldUid）的测量信息到新的用户（newUid）
     * @param oldUid
     * @param newUid
     * @return
     */
    public Boolean moveUserData(String oldUid, String newUid) {
        if (StringUtils.isEmpty(oldUid) || StringUtils.isEmpty(newUid)) {
            return false;
        }
        StringBuilder where = new StringBuilder();
        where.append("uid").append("=?").append(" AND ")
                .append("deleted").append(" = 0");
        String[] args = {oldUid};
        ContentValues value = new ContentValues();
        value.put("uid", newUid);

        ContentResolver resolver = this.context.getContentResolver();
        int count = resolver.update(DataContract.DataTable.AUTHORITY_URI, value, where.toString(), args);
        // Child tables are updated only when at least one row in the data table moved. Only rows
        // with deleted = 0 are moved; deleted rows stay under oldUid.
        if (count > 0) {
            resolver.update(DataContract.DrugTable.AUTHORITY_URI, value, where.toString(), args);
            resolver.update(DataContract.FoodTable.AUTHORITY_URI, value, where.toString(), args);
            resolver.update(DataContract.SportTable.AUTHORITY_URI, value, where.toString(), args);
            resolver.update(DataContract.DataExtraTable.AUTHORITY_URI, value, where.toString(), args);
        }
        // Returns true when any data row was moved, and false for empty uids or when nothing
        // matched.
        return count != 0;
    }

    /**
     * 查询某个时间段内的测量次数
     *
     * @param uid       用户身份编号
     * @param startTime 起始时间时间戳
     * @param endTime   结束时间时间戳
     * @return 在某个时间段内的测量次数
     */
    public long queryCountAtTimes(String uid, long startTime, long endTime) {
        long count = 0;
        if (StringUtils.isEmpty(uid)) {
            return count;
        }

        // Both ends of the time range are included. Only uid is bound as an argument; the times
        // are written into the SQL. Rows marked deleted are counted too.
        StringBuffer where = new StringBuffer();
        where.append("uid").append(" = ?")
                .append(" AND ").append("data_time")
                .append(" >= ").append(startTime).append(" AND ")
                .append("data_time").append(" <= ")
                .append(endTime);
        // The count is aliased as c so it can be read by column name.
        String[] selectionArgs = {"COUNT( * ) as c"};
        String[] whereArgs = {uid};

        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI, selectionArgs,
                where.toString(), whereArgs, null);
        if (cursor != null && cursor.moveToNext()) {
            int id = cursor.getColumnIndex("c");
            count = cursor.getLong(id);
        }
        cursor.close();
        return count;
    }

    /**
     * 查询编号为did的测量值
     *
     * @param uid 用户身份ID
     * @param did 测量编号
     * @return the 编号为did的测量值
     */
    public ModelData queryData(String uid, String did) {
        // A null uid or did returns null without querying.
        if (uid == null || did == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = this.context.getContentResolver();
            cursor = resolver.query(
                    DataContract.DataTable.AUTHORITY_URI, null,
                    buildUidDidWhere(null, uid, did).toString(),
                    null, null);
            if (cursor.moveToNext()) {
                ModelData md = new ModelData();
                md.getValuesFromCursor(cursor);
                return md;
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 查询某个uid的测量列表
     *
     * @param uid         the uid
     * @param includeDrop the include drop
     * @return the array list 用户uid的所用测量值的集合<br>
     *         如果includeDrop为true，则包含删除标记deleted ==1 的记录 <br>
     *         否则不包含已删除的记录
     */
    public ArrayList<ModelData> queryData(String uid, boolean includeDrop) {
        ArrayList<ModelData> list = new ArrayList<ModelData>();
        StringBuilder where = new StringBuilder();
        where.append("uid").append(" = ?");
        // With includeDrop false, only rows with deleted = 0 are returned.
        if (!includeDrop) {
            where.append(" AND ").append("deleted")
                    .append(" = 0");
        }
        // String.valueOf turns a null uid into the text "null", which is then matched literally.
        String[] whereArgs = {String.valueOf(uid)};
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI, null,
                where.toString(), whereArgs, null);
        while (cursor != null && cursor.moveToNext()) {
            ModelData md = new ModelData();
            md.getValuesFromCursor(cursor);
            list.add(md);
        }
        cursor.close();
        fillDetails(list);
        return list;
    }

    /**
     * <p>
     * 根据ID_查询一条测量数据
     * </p>
     *
     * @param ID_
     * @return
     */
    public ModelData queryDataById(long ID_) {
        // Ids of 0 or below return null without querying.
        if (ID_ <= 0)
            return null;
        StringBuilder where = new StringBuilder();
        where.append("_id").append(" = ?");
        String[] whereArgs = {String.valueOf(ID_)};

        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI, null,
                    where.toString(), whereArgs, null);
            if (cursor.moveToNext()) {
                ModelData data = new ModelData();
                data.getValuesFromCursor(cursor);
                // Details are loaded with isDeleted false for the drug, food and sport lists.
                data.setExtra(queryExtra(data));
                data.setDrugList(queryDrug(data, false));
                data.setFoodList(queryFood(data, false));
                data.setSportList(querySport(data, false));
                return data;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * @param limitCount 分页查询限制日志个数
     * @param time       分页查询时，用户时间戳
     * @param isBefore   分页查询时，查询大于或者小于 time
     * @return 查询测量列表
     */
    public ArrayList<ModelDataLog> queryDataLog(String uid, int limitCount, long time, boolean isBefore) {
        ArrayList<ModelDataLog> logList = new ArrayList<>();
        if (StringUtils.isEmpty(uid)) {
            return logList;
        }

        List<ModelData> mdList = new ArrayList<ModelData>();
        StringBuilder where = new StringBuilder();
        where.append("uid").append(" = ?")
                .append(" AND ").append("deleted")
                .append(" = 0 AND ").append("data_time");
        StringBuilder sortOrder = new StringBuilder();
        // When isBefore is true, rows at or before time are taken and days run newest first.
        // Otherwise rows at or after time are taken and days run oldest first. Within a day, rows
        // are always newest first.
        if (isBefore) {
            where.append(" <= ").append(time);
            sortOrder.append("day").append(" DESC,");
        } else {
            sortOrder.append("day").append(" ASC,");
            where.append(" >= ").append(time);
        }
        sortOrder.append("data_time").append(" DESC");
        StringBuilder sb = new StringBuilder();
        // SQLite's datetime(data_time, 'unixepoch', 'localtime', 'start of day') treats data_time
        // as seconds since the epoch and truncates it to local midnight. That value is used as the
        // grouping key.
        sb.append("datetime(").append("data_time").append(",")
                .append("'unixepoch', 'localtime','start of day') ").append(" AS ")
                .append("day");
        String[] selection = {"*", sb.toString()};
        String[] whereArgs = {uid};
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI, selection,
                where.toString(), whereArgs, sortOrder.toString());
        String tmpDay = null;
        ModelDataLog dataLog = null;
        int delta = 0;
        while (cursor != null && cursor.moveToNext()) {
            int index = cursor.getColumnIndex("day");
            if (index > -1) {
                String day = cursor.getString(index);
                // Records are grouped by local calendar day. A new day begins whenever the "day"
                // column differs from the previous row, which relies on the sort order putting
                // each day's rows next to each other.
                if (tmpDay == null || (!day.equals(tmpDay))) {
                    dataLog = new ModelDataLog();
                    dataLog.setDate(DateUtils.YYYYMMDDString2Calendar(day).getTimeInMillis());
                    dataLog.setDateStr(DateUtils.formatDate(dataLog.getDate(), "yyyy/MM/dd"));
                    // limitCount counts records, not days, and is checked only when a new day
                    // starts, so a day is never split. With limitCount 5 and days holding 3 and 4
                    // records, both days are returned (7 records), and the third day is dropped
                    // before it is added.
                    if (delta >= limitCount) {
                        break;
                    }
                    logList.add(dataLog);
                    tmpDay = day;
                }

                ModelData md = new ModelData();
                md.getValuesFromCursor(cursor);
                dataLog.getLogs().add(md);
                delta++;
                mdList.add(md);
            }
        }
        cursor.close();

        // mdList holds the same objects that were added to the day logs, so whatever fillDetails
        // sets on them shows up in the returned days.
        fillDetails(mdList);
        return logList;
    }

    /**
     * 根据范围时间值，查询指定用户的最大/最小测量时间
     *
     * @param isMax     true 最大值，false最小值
     * @param startTime 起始时间时间戳
     * @param endTime   结束时间时间戳
     * @return 在某个范围内时间戳的最大值或最小值
     */
    public long queryDataTimeByData(String uid, long startTime, long endTime, boolean isMax) {
        StringBuilder where = new StringBuilder();
        where.append("uid").append(" = ?")
                .append(" AND ").append("data_time")
                .append(" BETWEEN ").append(startTime).append(" AND ")
                .append(endTime);
        // BETWEEN includes both ends. When no row matches, the aggregate is NULL and reads as 0,
        // so 0 is returned. Rows marked deleted are included.
        String[] selectionArgs = {isMax ? "MAX (data_time)" : "MIN (data_time)"};
        String[] whereArgs = {String.valueOf(uid)};

        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = null;
        long max = 0;
        try {
            cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI, selectionArgs,
                    where.toString(), whereArgs, null);
            if (cursor.moveToNext()) {
                max = cursor.getLong(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return max;
    }

    /**
     * <p>
     * 查询测量记录对应的药物信息列表
     * </p>
     *
     * @param md
     */
    public ArrayList<ModelDataBase> queryDrug(ModelData md, boolean isDeleted) {
        String where = "to_type" + " = "
                + ToType.To_Data.getTypeId() + "' AND ";
        return queryChildren(DataContract.DrugTable.AUTHORITY_URI, null, md, isDeleted,
                ModelDrug.class);
    }

    /**
     * <p>
     * 查询mList中每个ModelData对应的药物信息
     * </p>
     *
     * @param mList
     * @param isLookedDeleted
     */
    public HashMap<String, ArrayList<ModelDataBase>> queryDrug(
            List<ModelData> mList, boolean isLookedDeleted) {
        String where = "to_type" + " = "
                + ToType.To_Data.getTypeId() + "' AND ";
        return queryChildren(DataContract.DrugTable.AUTHORITY_URI, null, mList, isLookedDeleted,
                ModelDrug.class);
    }

    /**
     * 根据测量记录的did查询测量扩展数据
     *
     * @param md
     * @return the 测量记录的扩展数据
     */
    public ModelDataExtra queryExtra(ModelData md) {
        ModelDataExtra extra = null;
        Cursor cur = getCursorByModelData(DataContract.DataExtraTable.AUTHORITY_URI, null, md,
                true);
        // Returns null when the record has no extra row.
        if (cur != null) {
            if (cur.moveToNext()) {
                extra = new ModelDataExtra();
                extra.getValuesFromCursor(cur);
                cur.close();
            }
        }
        return extra;
    }

    /**
     * <p>
     * 查询list中所有测量记录对应的扩展信息，
     * 并用map存储，以did为key
     * </p>
     *
     * @param list ModelData集合
     * @return 测量扩展值的集合MAP<did,ModelDataExtra>
     */
    public HashMap<String, ModelDataExtra> queryExtra(List<ModelData> list) {
        HashMap<String, ModelDataExtra> result = new HashMap<String, ModelDataExtra>();
        Cursor cur = getCursorByModelData(DataContract.DataExtraTable.AUTHORITY_URI, null, list,
                true);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    ModelDataExtra extra = new ModelDataExtra();
                    extra.getValuesFromCursor(cur);
                    // Results are keyed by did, so if two extra rows share a did, the later one
                    // replaces the earlier.
                    result.put(extra.getDid(), extra);
                }
            } finally {
                if (cur != null) {
                    cur.close();
                }
            }
        }
        return result;
    }

    /**
     * <p>
     * 查询测量记录对应的食物信息列表
     * </p>
     *
     * @param md
     */
    public ArrayList<ModelDataBase> queryFood(ModelData md, boolean isDeleted) {
        return queryChildren(DataContract.FoodTable.AUTHORITY_URI, null, md, isDeleted,
                ModelFood.class);
    }

    /**
     * <p>
     * 查询mList中每个ModelData对应的食物信息
     * </p>
     *
     * @param mList
     * @param isLookedDeleted
     */
    public HashMap<String, ArrayList<ModelDataBase>> queryFood(
            List<ModelData> mList, boolean isLookedDeleted) {
        return queryChildren(DataContract.FoodTable.AUTHORITY_URI, null, mList, isLookedDeleted,
                ModelFood.class);
    }

    /**
     * <p>
     * 查询用户已修改（modified = 1）的猜测记录
     * </p>
     *
     * @param uid
     * @return
     */
    public ArrayList<ModelGuess> queryGuessInfos(String uid) {
        ArrayList<ModelGuess> guesses = new ArrayList<>();
        if (StringUtils.isEmpty(uid))
            return guesses;

        // Only guesses with modified = 1 are returned. An empty uid gives an empty list.
        StringBuffer where = new StringBuffer();
        where.append("uid")
                .append(" = ? AND ")
                .append("modified")
                .append(" =1 ");
        String[] args = new String[]{
                uid
        };

        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(DataContract.GuessTable.AUTHORITY_URI, null,
                where.toString(), args, null);
        try {
            while (cursor.moveToNext()) {
                ModelGuess guess = new ModelGuess();
                guess.getValuesFromCursor(cursor);
                guesses.add(guess);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return guesses;
    }

    /**
     * 查询今日获得奖励次数
     *
     * @param uid   用户标识
     * @param score 得分
     * @return
     */
    public int queryGuessTodayAwardCount(String uid, float score) {
        if (StringUtils.isEmpty(uid)) {
            return 0;
        }
        // Today's bounds are divided by 1000 to turn milliseconds into seconds before comparing
        // with the time column. For example, 1,700,000,000,000 ms becomes 1,700,000,000 s.
        long startTime = DateUtils.getTodayStartTime() / 1000;
        long endTime = DateUtils.getTodayEndTime() / 1000;

        // This counts today's guesses whose percent is at most score. Both ends of the BETWEEN
        // range are included.
        StringBuilder where = new StringBuilder();
        where.append("uid")
                .append("= ? AND (")
                .append("time")
                .append(" BETWEEN ")
                .append(startTime)
                .append(" AND ")
                .append(endTime)
                .append(") AND (")
                .append("percent")
                .append(" <=? )");
        String[] whereArgs = new String[]{uid, String.valueOf(score)};
        String[] selectionArgs = {" COUNT ( * ) AS c"};
        int count = 0;
        Cursor cursor = null;
        try {
            ContentResolver resolver = this.context.getContentResolver();
            cursor = resolver.query(DataContract.GuessTable.AUTHORITY_URI, selectionArgs,
                    where.toString(), whereArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                int i = cursor.getColumnIndex("c");
                count = cursor.getInt(i);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 获取最大的测量时间
     *
     * @param uid 用户身份ID
     * @return the max data time
     */
    public long queryMaxDataTime(String uid) {
        StringBuffer where = new StringBuffer();
        where.append("uid").append(" = ?")
                .append(" AND ").append("deleted")
                .append(" = 0");
        String[] whereArgs = {String.valueOf(uid)};
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI,
                new String[]{"MAX ( data_time ) "},
                where.toString(), whereArgs, null);
        // -1 is returned only when the cursor has no row. An aggregate over no matching records is
        // NULL and reads as 0.
        long ret = -1;
        if (cursor != null && cursor.moveToNext()) {
            ret = cursor.getLong(0);
        }
        cursor.close();
        return ret;
    }

    /**
     * 获取最小的测量时间
     *
     * @param uid the uid
     * @return the min data time
     */
    public long queryMinDataTime(String uid) {
        // An empty uid returns -1 without querying. When no records match, the NULL aggregate
        // reads as 0.
        long minDataTime = -1;
        if (StringUtils.isEmpty(uid)) {
            return minDataTime;
        }

        StringBuffer where = new StringBuffer();
        where.append("uid").append(" = ?")
                .append(" AND ").append("deleted")
                .append(" = 0");
        String[] whereArgs = {uid};
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI,
                new String[]{"MIN ( data_time ) "},
                where.toString(), whereArgs, null);
        if (cursor != null && cursor.moveToNext()) {
            minDataTime = cursor.getLong(0);
        }
        cursor.close();
        return minDataTime;
    }
}
