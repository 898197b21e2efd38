/*
 * Reads and writes measurement records and their extra, food, drug and sport rows, plus settings,
 * guesses, time intervals and per-user info, all through the ContentResolver of one application
 * context held by a lazily built singleton. Rows are keyed by uid and did: writes stamp both onto
 * child rows, and reads load main rows first, then attach children by did in OR queries of at most
 * 500 records. Statistics methods assemble WHERE text from shared clause builders, run separate
 * COUNT, AVG, MAX and MIN queries, and fill a ModelStatistic in place. Some methods divide
 * millisecond arguments by 1000; others bind their time arguments as given.
 */
package com.mirelor.data.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.DataContract.DataExtraTable;
import com.mirelor.data.db.DataContract.DataInfoTable;
import com.mirelor.data.db.DataContract.DataSettingsTable;
import com.mirelor.data.db.DataContract.DataTable;
import com.mirelor.data.db.DataContract.GuessTable;
import com.mirelor.data.db.bean.DailyData;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.DataTypeBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataCache;
import com.mirelor.data.db.bean.ModelDataExtra;
import com.mirelor.data.db.bean.ModelDataLog;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelGuess;
import com.mirelor.data.db.bean.ModelInterval;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.FoodType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 数据模块数据访问类
 * <p>
 * 数据表数据库操作类: reads, writes and deletes data rows through the ContentResolver of context
 * with the DataContract URIs, so context must be set before any method here is called.
 * </p>
 */
public class ModelDataDao {


    /**
     * Callback for parseFirst. It receives a cursor already moved onto the first row, and
     * parseFirst closes that cursor once the callback returns, so implementations read the row
     * during the call and keep no reference to the cursor.
     */
    public interface CursorParser {
        void parserCursor(Cursor cursor);
    }


    public static final int ONE_THOUSAND = 1000;

    /**
     * 每次获取的界限
     */
    private static final int QUERY_COUNT = 500;

    /**
     * Fragment for chaining placeholder equalities. For example, "uid" + SQL_AND + "did=?" gives
     * "uid=? AND did=?", and the caller supplies the arguments in that order.
     */
    public static final String SQL_AND = "=? AND ";

    /**
     * Tag for the debug lines that both applyBatch methods log when a result has no usable id.
     */
    private static final String TAG = "com.mirelor.data.db.b";

    /**
     * Null until the first getInstance call with a non-null context; after that, every caller
     * shares this one instance and its context.
     */
    private static ModelDataDao sSingleton;

    /**
     * Application context taken from getInstance. Every query, insert, update and delete here goes
     * through its ContentResolver, and updateSettings also uses it as a lock.
     */
    private Context context;


    /**
     * Only getInstance calls this, passing the application context so the instance does not hold
     * an activity.
     */
    private ModelDataDao(Context context) {
        this.context = context;
    }


    /**
     * Inserts one row and writes the new id back into the model. The provider returns a URI whose
     * last segment is the id, so ".../42" becomes 42. Returns -1 when the model or its values are
     * null, when the provider returns no URI, or when the id cannot be parsed (the exception is
     * logged).
     */
    private long insertBase(Uri uri, ModelDataBase model) {

        long insertId = -1;
        // A null model or a model without values gives no row to insert, so nothing reaches the
        // provider.
        if (null == model || null == model.getValues()) {
            return insertId;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(uri, model.getValues());
        if (insertUri != null) {
            try {
                insertId = ContentUris.parseId(insertUri);
                // Writing the id back lets a later update or delete on the same object find the
                // row by _id.
                model.setId(insertId);
            } catch (Exception exc) {
                Logger.printThrowable(exc);
            }
        }
        return insertId;
    }


    /**
     * Selection with two placeholders. Every caller passes the arguments as {uid, did}, in that
     * order, so the values are bound rather than pasted into the text.
     */
    private String uidDidSelection() {
        return "uid" + " = ?  AND " + "did" + " = ? ";
    }


    /**
     * Replaces rows in one table: first deletes each row that matches a deleteList record by uid
     * and did, then inserts every model in list. The two steps run as two separate provider
     * batches, so a failing insert batch leaves the deletes in place. Returns true when there is
     * nothing to do or when every insert result carries a positive id.
     */
    public boolean applyBatch(List<ModelDataBase> list, Uri uri, List<ModelData> deleteList) {

        // Both lists must be non-null. When both are empty, the provider is never called.
        if (list.isEmpty() && deleteList.isEmpty()) {
            return true;
        }
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (ModelData d : deleteList) {
                // Each delete matches on uid and did only, so every row of that record in this
                // table goes, whatever its _id.
                ops.add(ContentProviderOperation.newDelete(uri).withSelection(uidDidSelection(),
                        new String[]{
                                d.getUid(),
                                d.getDid()
                        }).build());
            }
            ContentResolver resolver = context.getContentResolver();
            // Results of the delete batch are not inspected. A delete that matches nothing still
            // succeeds.
            resolver.applyBatch("com.mirelor.oversea.two", ops);

            // The same list is reused for the insert batch. Clearing it keeps the delete
            // operations from running a second time.
            ops.clear();
            for (ModelDataBase d : list) {
                ops.add(ContentProviderOperation.newInsert(uri).withValues(d.getValues()).build());
            }
            ContentProviderResult[] results = resolver.applyBatch("com.mirelor.oversea.two", ops);
            // An insert result carries the new row URI. For example, ".../0", or no URI at all,
            // parses to an id of 0 or less, which ends the method with false.
            int minLength = Math.min(list.size(), results.length);
            for (int i = 0; i < minLength; i++) {
                final Uri insertUri = results[i].uri;
                final long insertId = insertUri == null ? 0 : ContentUris.parseId(insertUri);
                if (insertId <= 0) {
                    Log.d(TAG, "不合格的uir:   " + insertUri);
                    return false;
                }
            }
            return true;
        } catch (RemoteException exc) {
            exc.printStackTrace();
        } catch (OperationApplicationException exc) {
            exc.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Collects one record's rows into the shared batch lists. The extra is added as it is, while
     * each food, sport and drug row is first stamped with the parent's uid and did, so the
     * inserted child rows point at the record. The child objects are changed in place, not copied.
     */
    private void splitChildren(
            ModelData data,
            List<ModelDataBase> dataExtraList,
            List<ModelDataBase> foodList,
            List<ModelDataBase> drugList,
            List<ModelDataBase> sportList) {
        dataExtraList.add(data.getExtra());
        for (ModelDataBase model : data.getFoodList()) {
            model.setUid(data.getUid());
            model.setDid(data.getDid());
            foodList.add(model);
        }
        for (ModelDataBase model : data.getSportList()) {
            model.setUid(data.getUid());
            model.setDid(data.getDid());
            sportList.add(model);
        }
        for (ModelDataBase model : data.getDrugList()) {
            model.setUid(data.getUid());
            model.setDid(data.getDid());
            drugList.add(model);
        }
    }


    /**
     * Writes each record and its extra, food, drug and sport rows in one batch. With isUpdate the
     * main row is matched by uid and did, and its children are replaced. Without it, every row is
     * inserted. Returns false if the check below finds a result without a positive id (for an
     * update, without a positive count), or if the batch throws.
     */
    public boolean applyBatch(final List<ModelData> list, boolean isUpdate) {
        // All operations go into one list, in this order: main rows, then child deletes (update
        // only), then extra, food, drug and sport inserts. The provider runs a batch in list
        // order, so main-row results sit at indexes 0 to list.size()-1.
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            List<ModelDataBase> dataExtraList = new ArrayList<>();
            List<ModelDataBase> foodList = new ArrayList<>();
            List<ModelDataBase> drugList = new ArrayList<>();
            List<ModelDataBase> sportList = new ArrayList<>();

            // For an update, the main row is matched by uid and did. Its count result shows
            // whether a stored row existed.
            if (isUpdate) {
                for (ModelDataBase d : list) {
                    ops.add(ContentProviderOperation.newUpdate(DataContract.DataTable.AUTHORITY_URI)
                            .withValues(d.getValues())
                            .withSelection(uidDidSelection(), new String[]{d.getUid(), d.getDid()})
                            .build());
                }
            } else {
                for (ModelDataBase d : list) {
                    ops.add(ContentProviderOperation.newInsert(DataContract.DataTable.AUTHORITY_URI)
                            .withValues(d.getValues()).build());
                }
            }
            // Children from every record go into four flat lists, so all extras are inserted
            // before any food row, and so on, instead of record by record.
            for (int i = 0; i < list.size(); i++) {
                final ModelData d = list.get(i);
                splitChildren(d, dataExtraList, foodList, drugList, sportList);
            }
            // For an update, the old extra, food, drug and sport rows of each record are deleted
            // by uid and did before any insert is queued. This order keeps the fresh child rows
            // from being removed by the same batch.
            for (ModelData d : list) {
                if (isUpdate) {
                    ops.add(ContentProviderOperation.newDelete(DataContract.DataExtraTable.AUTHORITY_URI)
                            .withSelection(uidDidSelection(), new String[]{d.getUid(), d.getDid()}).build());
                    ops.add(ContentProviderOperation.newDelete(DataContract.FoodTable.AUTHORITY_URI)
                            .withSelection(uidDidSelection(), new String[]{d.getUid(), d.getDid()}).build());
                    ops.add(ContentProviderOperation.newDelete(DataContract.DrugTable.AUTHORITY_URI)
                            .withSelection(uidDidSelection(), new String[]{d.getUid(), d.getDid()}).build());
                    ops.add(ContentProviderOperation.newDelete(DataContract.SportTable.AUTHORITY_URI)
                            .withSelection(uidDidSelection(), new String[]{d.getUid(), d.getDid()}).build());
                }
            }

            for (ModelDataBase d : dataExtraList) {
                ops.add(ContentProviderOperation.newInsert(DataContract.DataExtraTable.AUTHORITY_URI).withValues(d.getValues())
                        .build());
            }
            for (ModelDataBase d : foodList) {
                ops.add(ContentProviderOperation.newInsert(DataContract.FoodTable.AUTHORITY_URI).withValues(d.getValues())
                        .build());
            }
            for (ModelDataBase d : drugList) {
                ops.add(ContentProviderOperation.newInsert(DataContract.DrugTable.AUTHORITY_URI).withValues(d.getValues())
                        .build());
            }
            for (ModelDataBase d : sportList) {
                ops.add(ContentProviderOperation.newInsert(DataContract.SportTable.AUTHORITY_URI).withValues(d.getValues())
                        .build());
            }

            ContentResolver resolver = context.getContentResolver();
            ContentProviderResult[] results = resolver.applyBatch("com.mirelor.oversea.two", ops);
            // Only the first list.size() results are checked, which are the main-row results.
            // Child insert results are not examined.
            int minLength = Math.min(list.size(), results.length);
            for (int i = 0; i < minLength; i++) {
                final Uri insertUri = results[i].uri;
                // An update reports a row count and an insert reports a URI. For example, an
                // update that matched no row gives a count of 0, and the method returns false,
                // even though the child operations later in the batch were already applied.
                final long insertId = isUpdate ? (results[i].count == null ? 0 : results[i].count)
                        : (insertUri == null ? 0 : ContentUris.parseId(insertUri));
                if (insertId <= 0) {
                    Log.d(TAG, "不合格的uir:   " + insertUri);
                    return false;
                }
            }
            return true;
        } catch (RemoteException exc) {
            exc.printStackTrace();
        } catch (OperationApplicationException exc) {
            exc.printStackTrace();
            return false;
        }
        return false;
    }


    /**
     * Builds "( (time_point = a OR time_point = b OR time_point = c) AND value > high )" for the
     * three after-meal points. With high false it uses "value < low" instead. dataChange is always
     * 0, so the bounds from settings are used exactly. The comparison is strict: with an upper
     * bound of 10.0, a reading of exactly 10.0 is not counted.
     */
    private String afterMealClause(ModelDataSettings settings, boolean high) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;
        builder.append(" ( (");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Breakfast_After.getPointId());
        builder.append(" OR ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Lunch_After.getPointId());
        builder.append(" OR ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Supper_After.getPointId());
        builder.append(") AND ");

        if (high) {
            builder.append("value");
            builder.append(" > ");
            builder.append(settings.getHighAfterMeal() + dataChange);
        } else {
            builder.append("value");
            builder.append(" < ");
            builder.append(settings.getLowAfterMeal() - dataChange);
        }
        builder.append(" ) ");

        return builder.toString();
    }


    /**
     * The alias "s" is the column name that getFoodCalorie and getSportCalorie read back.
     */
    private String sumExpression(String column) {
        StringBuilder expression = new StringBuilder();
        expression.append(" SUM ( ");
        expression.append(column);
        expression.append(" ) AS s");

        return expression.toString();
    }


    /**
     * getLastSyncTime reads this aggregate back through the alias "m".
     */
    private String columnProjection(String column) {
        // The latest value of the column, aliased m.
        return " MAX ( " + column + " ) AS m";
    }


    /**
     * Common filter for one user's live readings in a time window. begin and end are milliseconds
     * and are cut to whole seconds, so 1700000000999 becomes 1700000000. Values outside 1.1 to
     * 33.4 are also left out. The only placeholder is uid, so callers pass a one-element argument
     * array.
     */
    private StringBuilder dateRangeClause(long begin, long end) {
        StringBuilder clause = new StringBuilder();
        clause.append("uid");
        clause.append("=? AND ");
        clause.append("deleted");
        clause.append(" = 0 AND ");
        clause.append("data_time");
        clause.append(" >= ");
        clause.append(begin / 1000); // 时间戳以秒单位(form start of epoch)
        clause.append(" AND ");
        clause.append("data_time");
        clause.append(" <= ");
        clause.append(end / 1000);
        clause.append(" AND ");
        clause.append("value");
        clause.append(" >= 1.1 AND ");
        clause.append("value");
        clause.append(" <= 33.4 ");
        return clause;
    }


    /**
     * Matches one record by uid and did, pasting both values inside single quotes instead of using
     * placeholders, so the caller passes null selection arguments.
     */
    @NonNull
    private StringBuilder uidDidCondition(ModelDataBase user) {
        StringBuilder builder = new StringBuilder();
        builder.append("uid");
        builder.append(" = '");
        builder.append(user.getUid());
        builder.append("' AND ");
        builder.append("did");
        builder.append(" = '");
        builder.append(user.getDid());
        builder.append("'");
        return builder;
    }


    /**
     * Common filter for one user's live readings in a window, narrowed by the kind of reading. A
     * null dataType, or one matching no branch below, adds no time_point condition at all, so
     * every point in range counts. The time bounds are milliseconds cut to seconds, and uid is the
     * only placeholder.
     */
    private StringBuilder typeClause(DataTypeBean dataType, long begin, long end) {
        StringBuilder builder = new StringBuilder();
        builder.append("uid");
        builder.append(" = ? AND ");
        builder.append("deleted");
        builder.append(" = 0 AND ");
        builder.append("data_time");
        builder.append(" >= ");
        builder.append(begin / 1000); // 时间戳以秒单位(form start of epoch)
        builder.append(" AND ");
        builder.append("data_time");
        builder.append(" <= ");
        builder.append(end / 1000);
        builder.append(" AND ");
        builder.append("value");
        builder.append(" >= 1.1 AND ");
        builder.append("value");
        builder.append(" <= 33.34 ");

        if (null == dataType) {
            return builder;
        }
        // This kind covers lunch-before and supper-before only. Breakfast-before readings belong
        // to DataTypeLimosis further down, so the two kinds never overlap.
        if (dataType == DataTypeBean.DataTypeBefore) {
            builder.append(" AND (");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Supper_Before.getPointId());
            builder.append(" OR ");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Lunch_Before.getPointId());
            builder.append(" )");
        } else if (dataType == DataTypeBean.DataTypeAfter) {
            builder.append(" AND ( ");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Breakfast_After.getPointId());
            builder.append(" OR ");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Lunch_After.getPointId());
            builder.append(" OR ");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Supper_After.getPointId());
            builder.append(" ) ");
        } else if (dataType == DataTypeBean.DataTypeDawn) {
            builder.append(" AND ");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Dawn.getPointId());
        } else if (dataType == DataTypeBean.DataTypeSleep) {
            builder.append(" AND ");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Night.getPointId());
        } else if (dataType == DataTypeBean.DataTypeLimosis) {
            builder.append(" AND ");
            builder.append("time_point");
            builder.append(" = ");
            builder.append(TimePoint.Time_Breakfast_Before.getPointId());
        }
        return builder;
    }


    /**
     * Window filter without the deleted flag or the value range, used by getUserInsulin.
     * Milliseconds are cut to seconds, and uid is the only placeholder.
     */
    private StringBuilder uidDateClause(String uid, long begin, long end) {
        StringBuilder clause = new StringBuilder();
        clause.append("uid");
        clause.append(" = ? AND ");
        clause.append("data_time");
        clause.append(" >= ");
        clause.append(begin / 1000);    // 时间戳以秒单位(form start of epoch)
        clause.append(" AND ");
        clause.append("data_time");
        clause.append(" <= ");
        clause.append(end / 1000);
        return clause;
    }


    private StringBuilder appendUidDid(StringBuilder builder, ModelDataBase data) {
        return appendUidDid(builder, data.getUid(), data.getDid());
    }


    /**
     * Appends "uid = 'x' AND did = 'y' " to the given builder, or to a new one when it is null. A
     * non-null builder is changed and returned, so callers that pass a prefix ending in " AND "
     * get one complete condition. The trailing space lets callers append " AND ..." directly.
     */
    private StringBuilder appendUidDid(StringBuilder builder, String uid, String did) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        builder.append("uid");
        builder.append(" = ");
        builder.append("'");
        builder.append(uid);
        builder.append("' AND ");
        builder.append("did");
        builder.append(" = ");
        builder.append("'");
        builder.append(did);
        builder.append("' ");
        return builder;
    }


    /**
     * Matches every record in dataList under one uid with an OR over dids. For three records this
     * gives "uid = 'u' AND ( did = 'D1'   or did = 'D2' or did = 'D3' )". The parentheses keep the
     * ORs inside the uid condition. Only the first record's uid is used, so the list must be
     * non-empty and all its records should share that uid.
     */
    private StringBuilder appendUidDidList(StringBuilder builder, List<ModelData> dataList) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        final ModelData md = dataList.get(0);
        builder.append("uid");
        builder.append(" = ");
        builder.append("'");
        builder.append((md).getUid());
        builder.append("' AND ( ");
        builder.append("did");
        builder.append(" = ");
        builder.append("'");
        builder.append((md).getDid());
        builder.append("'  ");
        for (int i = 1; i < dataList.size(); i++) {
            ModelData data = dataList.get(i);
            builder.append(" or ");
            builder.append("did");
            builder.append(" = ");
            builder.append("'");
            builder.append((data).getDid());
            builder.append("'");
        }
        builder.append(" )");
        return builder;
    }


    /**
     * Loads one record's child rows of the type clazz. Each row becomes a new clazz instance,
     * built by reflection, so clazz needs an accessible no-argument constructor. A row that cannot
     * be instantiated is logged and skipped. flag true keeps soft-deleted rows; false adds
     * "deleted = 0". Gives an empty list when the query returns no cursor.
     */
    private ArrayList<ModelDataBase> queryChildren(Uri uri, StringBuilder where, ModelData data, boolean flag,
            Class<? extends ModelDataBase> clazz) {
        ArrayList<ModelDataBase> result = new ArrayList<>();
        Cursor cursor = getCursorByModelData(uri, null, data, flag);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    ModelDataBase model = clazz.newInstance();
                    model.getValuesFromCursor(cursor);
                    result.add(model);
                } catch (InstantiationException | IllegalAccessException exc) {
                    Logger.printThrowable(exc);
                }
            }
            cursor.close();
        }
        return result;
    }


    /**
     * Batch form: gives a map from did to that record's children. A null or empty dataList gives
     * an empty map before any query runs.
     */
    private HashMap<String, ArrayList<ModelDataBase>> queryChildren(Uri uri, StringBuilder where, List<ModelData> dataList,
            boolean flag, Class<? extends ModelDataBase> clazz) {
        HashMap<String, ArrayList<ModelDataBase>> result = new HashMap<>();
        if (dataList == null || dataList.size() == 0) {
            return result;
        }
        // Every did gets an empty list in advance, so a record with no children still gets a
        // non-null list. Records sharing a did share one list.
        for (ModelData data : dataList) {
            result.put(data.getDid(), new ArrayList<ModelDataBase>());
        }
        new ArrayList<ModelDataBase>();
        // The query selects only the listed dids, so every row's did already has a list in the
        // map.
        Cursor cursor = getCursorByModelData(uri, null, dataList, flag);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    ModelDataBase model = clazz.newInstance();
                    model.getValuesFromCursor(cursor);
                    result.get(model.getDid()).add(model);
                } catch (InstantiationException | IllegalAccessException exc) {
                    Logger.printThrowable(exc);
                }
            }
            cursor.close();
        }
        return result;
    }


    /**
     * Passes only the first row of the cursor to parser, then closes the cursor in finally, so it
     * is closed even if the parser throws. With a null cursor, nothing happens.
     */
    private void parseFirst(Cursor cursor, CursorParser parser) {
        if (cursor == null || parser == null) {
            return;
        }
        try {
            if (cursor.moveToNext()) {
                parser.parserCursor(cursor);
            }
        } finally {
            cursor.close();
        }
    }


    /**
     * 为数据填充附加信息、食物、运动和用药，数据量大时分批查询。
     */
    private void fillChildren(List<ModelData> dataList) {
        // A null or empty list returns at once. Besides saving work, this matters because the
        // batch queries below need at least one record to build their uid and did clause.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        int size = dataList.size();
        // Larger lists are cut into sublists of 500, so each OR clause names at most 500 dids. For
        // example, 1200 records are handled as [0,500), [500,1000) and [1000,1200). The method
        // then returns without running the code below on the whole list.
        if (size > QUERY_COUNT) {
            int start = 0;
            int end = QUERY_COUNT;
            while (true) {
                // subList gives a view over the same ModelData objects, so children set inside the
                // recursive call land on the caller's records.
                fillChildren(dataList.subList(start, end));
                if (end >= size) {
                    return;
                }
                start = end;
                end = Math.min(end + QUERY_COUNT, size);
            }
        }
        // Four queries per chunk, one per child table, instead of four per record. Extras include
        // soft-deleted rows; the other three exclude them.
        HashMap<String, ModelDataExtra> extraMap = queryExtra(dataList);
        HashMap<String, ArrayList<ModelDataBase>> foodMap = queryFood(dataList, false);
        HashMap<String, ArrayList<ModelDataBase>> sportMap = querySport(dataList, false);
        HashMap<String, ArrayList<ModelDataBase>> drugMap = queryDrug(dataList, false);
        for (ModelData data : dataList) {
            // A record without an extra row gets null here. Its food, sport and drug lists are
            // never null, because the batch queries fill in empty lists.
            data.setExtra(extraMap.get(data.getDid()));
            data.setFoodList(foodMap.get(data.getDid()));
            data.setSportList(sportMap.get(data.getDid()));
            data.setDrugList(drugMap.get(data.getDid()));
        }
    }


    /**
     * Night-point clause, shaped like afterMealClause: "value > highNight" when high is true,
     * otherwise "value < lowNight", with strict comparisons and no offset, since dataChange is 0.
     */
    private String nightClause(ModelDataSettings settings, boolean high) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;
        builder.append(" ( ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Night.getPointId());
        builder.append(" AND ");
        if (high) {
            builder.append("value");
            builder.append(" > ");
            builder.append(settings.getHighNight() + dataChange);
        } else {
            builder.append("value");
            builder.append(" < ");
            builder.append(settings.getLowNight() - dataChange);
        }
        builder.append(" ) ");

        return builder.toString();
    }


    /**
     * 删除该用户的全部区间数据。
     */
    private void deleteByUid(String uid) {

        // A hard delete: interval rows are removed, not flagged. updateInterval relies on this
        // before it writes the merged list back. String.valueOf turns a null uid into the text
        // "null".
        context.getContentResolver().delete(DataContract.IntervalTable.AUTHORITY_URI, "uid = ?",
                new String[]{String.valueOf(uid)});
    }


    /**
     * Breakfast-before clause. With less true it selects values above the high before-meal bound;
     * with less false, values below the low bound. The same bounds serve lunch and supper in
     * lunchSupperBeforeClause.
     */
    private String breakfastBeforeClause(ModelDataSettings settings, boolean less) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;
        builder.append(" ( ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Breakfast_Before.getPointId());
        builder.append(" AND ");
        if (less) {
            builder.append("value");
            builder.append(" > ");
            builder.append(settings.getHighBeforeMeal() + dataChange);
        } else {
            builder.append("value");
            builder.append(" < ");
            builder.append(settings.getLowBeforeMeal() - dataChange);
        }
        builder.append(" ) ");

        return builder.toString();
    }


    /**
     * Dawn clause. less true selects values above highDawn, false selects values below lowDawn,
     * both strict.
     */
    private String dawnClause(ModelDataSettings settings, boolean less) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;
        builder.append(" ( ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Dawn.getPointId());
        builder.append(" AND ");
        if (less) {
            builder.append("value");
            builder.append(" > ");
            builder.append(settings.getHighDawn() + dataChange);
        } else {
            builder.append("value");
            builder.append(" < ");
            builder.append(settings.getLowDawn() - dataChange);
        }
        builder.append(" ) ");

        return builder.toString();
    }


    /**
     * Lunch-before and supper-before clause, with the same before-meal bounds and the same meaning
     * of less as breakfastBeforeClause. getStatisticLasted ORs it with the other four clauses, so
     * the five point groups together cover every point they name exactly once.
     */
    private String lunchSupperBeforeClause(ModelDataSettings settings, boolean less) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;

        builder.append(" ( (");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Lunch_Before.getPointId());
        builder.append(" OR ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Supper_Before.getPointId());
        builder.append(") AND ");

        if (less) {
            builder.append("value");
            builder.append(" > ");
            builder.append(settings.getHighBeforeMeal() + dataChange);
        } else {
            builder.append("value");
            builder.append(" < ");
            builder.append(settings.getLowBeforeMeal() - dataChange);
        }
        builder.append(" ) ");

        return builder.toString();
    }


    /**
     * 从一大把数据中挑出每天每个time_point的最后一条。
     */
    public static void genGetLatestSql(StringBuffer sb, ArrayList<String> arrayList, String uid,
                                       long timeStart, long timeEnd) {
        // Appends "_id IN ( subquery )" to sb and adds three arguments to arrayList: uid,
        // timeStart and timeEnd, in that order. Callers that add more placeholders after it must
        // append their arguments afterwards. The times are bound as given, so they must already be
        // seconds. A null uid leaves both buffers untouched.
        if (uid == null) {
            return;
        }
        sb.append("_id");
        sb.append(" IN ");
        sb.append(" ( SELECT ");
        sb.append("_id");
        sb.append(" FROM ");
        sb.append(" ( SELECT * FROM ");
        sb.append("data_view");
        sb.append(" WHERE ");
        sb.append("uid");
        sb.append(" = ? AND ");
        sb.append("time_point");
        sb.append("!= ");
        sb.append(" 9 ");
        sb.append("AND (");
        sb.append("data_time");
        sb.append(" BETWEEN ? AND ? ) ORDER BY ");
        // The inner query sorts rows in a way that depends on the platform SDK level, before the
        // outer GROUP BY runs.
        if(Build.VERSION.SDK_INT < 16){
        	  sb.append("data_time");
              sb.append(" ASC, ");
              sb.append("_id");
              sb.append(" ASC ");
        }else{
        	  sb.append("_id");
              sb.append(" DESC ");
        }
        // Groups rows by local calendar day (SQLite datetime with 'localtime' and 'start of day')
        // and by time_point. HAVING keeps rows at each group's latest data_time. For example,
        // before-breakfast readings at 07:00 and 07:30 on one day leave only the 07:30 row's _id.
        sb.append(" ) as t1 GROUP BY ");
        sb.append("datetime( ");
        sb.append("data_time");
        sb.append(", 'unixepoch', 'localtime','start of day'), ");
        sb.append("time_point");
        sb.append(" HAVING ");
        sb.append("data_time");
        sb.append("=");
        sb.append("MAX(");
        sb.append("data_time");
        sb.append(")) ");

        // The three values fill the placeholders for uid and the BETWEEN bounds, in the same order
        // they appear in the text.
        arrayList.add(uid);
        arrayList.add(String.valueOf(timeStart));
        arrayList.add(String.valueOf(timeEnd));
    }


    /**
     * Builds the instance under a class lock on first use, with a second null check inside, so two
     * racing threads do not both create it. A null context on that first call leaves the field
     * null and returns null, and a later call can still create it. Once created, the context
     * argument is ignored.
     */
    public static ModelDataDao getInstance(Context context) {
        if (sSingleton == null) {
            synchronized (ModelDataDao.class) {
                if (sSingleton == null) {
                	if(context != null){
                        sSingleton = new ModelDataDao(context.getApplicationContext());
                	}
                }
            }
        }
        return sSingleton;
    }


    /**
     * Soft delete. Requires a stored row (id > 0), sets the deleted flag, and empties the drug,
     * food and sport lists in memory, so updateData deletes those child rows and inserts none
     * back. Only when the main row was updated is the extra soft-deleted and, if asked, broadcast
     * code 11 sent. Returns the row count from updateData, or -1 for a missing or unsaved record.
     * The caller's object keeps its emptied lists.
     */
    public long deleteData(ModelData data, boolean sendBroadcast) {
        if (data == null || data.getId() <= 0) {
            return -1;
        }
        data.setDeleted(true);
        data.getDrugList().clear();
        data.getFoodList().clear();
        data.getSportList().clear();
        long updated = updateData(data, false);
        if (updated > 0) {
            deleteExtra(data.getExtra());
            if (sendBroadcast) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", data);
                UIBroadcastReceiver.sendBroadcast(context, 11, bundle);
            }
        }
        return updated;
    }


    /**
     * The prefix "to_type = N AND " is completed by the uid and did condition in
     * deleteModelDataBase. With the id left at 0, as updateData does, every drug row of that type
     * for the record is deleted. drug.getToType() must be non-null.
     */
    public long deleteDrug(ModelDrug drug) {
        StringBuilder where = new StringBuilder();
        where.append("to_type");
        where.append(" = ");
        where.append(drug.getToType().getTypeId());
        where.append(" AND ");
        return deleteModelDataBase(DataContract.DrugTable.AUTHORITY_URI, where, drug);
    }


    /**
     * Soft delete: sets the flag and writes the whole extra back, matched by uid and did. An extra
     * with no stored id gives -1, and updateExtra is not called.
     */
    public long deleteExtra(ModelDataExtra extra) {
        if (extra == null || extra.getId() <= 0) {
            return -1;
        }
        extra.setDeleted(true);
        return updateExtra(extra);
    }


	/**
	 * Hard delete of sport rows by uid and did, and also by _id when the object has one. A new
	 * ModelSport with id 0 removes all of the record's sport rows, as updateData relies on.
	 */
	public long deleteSport(final ModelSport sport) {
		return deleteModelDataBase(DataContract.SportTable.AUTHORITY_URI,
				null, sport);
	}


	/**
	 * Hard delete of food rows, with the same rule: id 0 matches every food row of the record, a
	 * positive id only that row.
	 */
	public long deleteFood(final ModelFood food) {
		return deleteModelDataBase(DataContract.FoodTable.AUTHORITY_URI, null,
				food);
	}


	/**
	 * Hard delete. The condition is buildWhere (if any), followed by the uid and did, plus "_id =
	 * n" when the object has a positive id. buildWhere, when given, is changed in place. Returns
	 * the number of rows removed, or -1 for a null object.
	 */
	public long deleteModelDataBase(final Uri uri,
			final StringBuilder buildWhere, final ModelDataBase data) {
		if (data == null) {
			return -1;
		}
		StringBuilder where = appendUidDid(buildWhere, data);

		if (data.getId() > 0) {
			where.append(" AND ");
			where.append("_id");
			where.append(" = ");
			where.append(data.getId());
		}

		int count = context.getContentResolver().delete(uri, where.toString(),
				null);
		return count;
	}


	// query data from database
	public Cursor getCursorByModelData(final Uri uri, final StringBuilder buildWhere,
			final ModelData data, boolean includeDeleted) {

		// The caller owns the returned cursor and must close it. data must be non-null, since its
		// uid and did are read at once. buildWhere, when given, is extended in place.
		StringBuilder where = appendUidDid(buildWhere, data);

		if (!includeDeleted) {
			where.append(" AND ");
			where.append("deleted");
			where.append(" = ");
			where.append(0);
		}

		Cursor modelCursor = context.getContentResolver().query(uri, null,
				where.toString(), null, null);

		return modelCursor;
	}


	// query data from database
	public Cursor getCursorByModelData(final Uri uri, final StringBuilder buildWhere,
			final List<ModelData> dataes, boolean includeDeleted) {

		// Same as above, for many records under the first record's uid. dataes must be non-empty.
		StringBuilder where = appendUidDidList(buildWhere, dataes);

		if (!includeDeleted) {
			where.append(" AND ");
			where.append("deleted");
			where.append(" = ");
			where.append(0);
		}

		Cursor modelCursor = context.getContentResolver().query(uri, null,
				where.toString(), null, null);

		return modelCursor;
	}


	/**
	 * Soft delete: flags the guess and writes it back by _id. Gives the update count, or -1 for a
	 * null or unsaved guess.
	 */
	public long deleteGuess(ModelGuess data) {
		long did = -1;
		if (data != null && data.getId() > 0) {
			data.setDeleted(true);
			did = updateGuess(data);
		}
		return did;
	}


	/**
	 * Average value of one user's readings of one kind in [start, end]. start and end are
	 * milliseconds, cut to seconds by typeClause, and only values 1.1 to 33.34 take part. Gives 0
	 * for an empty uid, when no row comes back, or when the query throws (the exception is
	 * logged).
	 */
	public float getDataAverage(final String uid,final DataTypeBean dataType, final long start,
			final long end) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		float data = 0;

		// typeClause supplies the uid placeholder, the window, the value range and, for most
		// kinds, the time_point filter.
		StringBuilder where = typeClause(dataType, start, end);

		String[] selection = null;
		selection = new String[] { uid };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " AVG(value) AS a";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataViewTable.AUTHORITY_URI, column, where.toString(),
					selection, null);
			if (cursor != null && cursor.moveToNext()) {
				data = cursor.getFloat(cursor.getColumnIndex("a"));
				return data;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}


	/**
	 * Total calories from the food view for one user in [start, end] milliseconds, cut to seconds.
	 * A non-null foodType adds "type = resId". There is no deleted filter here. Gives 0 for an
	 * empty uid, when no row comes back, or on a logged exception.
	 */
	public float getFoodCalorie(final String uid, final long start, final long end, final FoodType foodType) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		float calorie = 0;

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append(" = ? AND ");
		where.append("data_time");
		where.append(" >= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(start / 1000);
		where.append(" AND ");
		where.append("data_time");
		where.append(" <= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(end / 1000);

		if(foodType!=null){
			where.append(" AND ");
			where.append("type");
			where.append(" = ");
			where.append(foodType.getResId());
		}


		String[] selection = null;
		selection = new String[] { uid };

		// aggregate column, read back as "s"
		String[] column = new String[1];
		// The sum comes back under alias "s", which the read below uses.
		column[0] = sumExpression("caloric");
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.FoodViewTable.AUTHORITY_URI, column, where.toString(),
					selection, null);
			if (cursor != null && cursor.moveToNext()) {
				calorie = cursor.getFloat(cursor.getColumnIndex("s"));
				return calorie;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}


	/**
	 * Counts one user's non-deleted rows with data_time between the two bounds, both included.
	 * Unlike the overload below, this one binds stationLastTime and currentTime as given, without
	 * dividing by 1000, so they must already be in the stored unit.
	 */
	public int getDataCount(final String uid, final long stationLastTime, final long currentTime) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		int count = 0;

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append("= ? AND ");
		where.append("deleted");
		where.append(" = 0");

		where.append(" AND ");
		where.append("data_time");
		where.append(" BETWEEN ");
		where.append("? AND ?");

		String[] selection = null;
		// Three placeholders, filled in order: uid, then the lower and upper BETWEEN bounds.
		selection = new String[] { uid, String.valueOf(stationLastTime),
				String.valueOf(currentTime) };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " COUNT ( * ) AS c";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, column,
					where.toString(), selection, null);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("c"));
				return count;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}


	/**
	 * Counts readings of one kind, using typeClause. The bounds here are milliseconds, and the
	 * value range 1.1 to 33.34 applies. Gives 0 for an empty uid, when no row comes back, or on a
	 * logged exception.
	 */
	public int getDataCount(final String uid, final DataTypeBean dataType,
			final long stationLastTime, final long currentTime) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		int count = 0;

		StringBuilder where = typeClause(dataType, stationLastTime,
				currentTime);

		String[] selection = null;
		selection = new String[] { uid };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " COUNT ( * ) AS c";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, column,
					where.toString(), selection, null);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("c"));
				return count;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}


	/**
	 * Counts food-view rows for one user in [start, end] milliseconds, cut to seconds. There is no
	 * deleted filter.
	 */
	public int getFoodCount(final String uid, final long start, final long end) {
		if (StringUtils.isEmpty(uid)) {
			return 0;
		}
		int count = 0;

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append("= ? AND ");
		where.append("data_time");
		where.append(" >= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(start / 1000);
		where.append(" AND ");
		where.append("data_time");
		where.append(" <= ");
		// 食物数据类型数据库存储时的单位为秒
		where.append(end / 1000);

		String[] selection = null;
		selection = new String[] { uid };

		// aggregate columns
		String[] column = new String[1];
		column[0] = " COUNT ( * ) AS c";

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.FoodViewTable.AUTHORITY_URI, column,
					where.toString(), selection, null);
			if (cursor != null && cursor.moveToNext()) {
				count = cursor.getInt(cursor.getColumnIndex("c"));
				return count;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}


	/**
	 * Loads the main rows, soft-deleted ones included, for every did in dataes under the first
	 * record's uid, keyed by did. A did with several rows keeps the last one read. dataes must be
	 * non-empty. Children are not loaded.
	 */
	public HashMap<String, ModelData> getDatasByIDs(
			final String uid,
			List<ModelData> dataes) {

		HashMap<String, ModelData> datasMap = new HashMap<String, ModelData>();
		Uri uri = DataContract.DataTable.AUTHORITY_URI;
		Cursor modelCursor = getCursorByModelData(uri, null, dataes, true);
		if (modelCursor != null) {
			while (modelCursor.moveToNext()) {
				ModelData data = new ModelData();
				data.getValuesFromCursor(modelCursor);
				datasMap.put(data.getDid(), data);
			}
			modelCursor.close();
		}
		return datasMap;
	}


	/**
	 * Fetches one record by uid and did whether it is deleted or not. Gives null when either key
	 * is null or no row matches. Children are not loaded.
	 */
	public ModelData getDataWithDeleted(final String uid, String did) {
		Cursor cursor = null;
		if (uid == null || did == null) {
			return null;
		}
		try {
			Uri uri = DataContract.DataTable.AUTHORITY_URI;

			cursor = context.getContentResolver().query(uri, null,
					appendUidDid(null, uid, did).toString(), null, null);

			boolean move = cursor.moveToNext();
			if (!move) {
				return null;
			}

			ModelData modelData = ModelData.fromCursor(cursor);

			return modelData;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}


	/**
	 * Non-deleted readings of one user in [start, end] milliseconds, with values 1.1 to 33.4, each
	 * with its children attached. fillChildren runs inside the try, so a failure there is logged
	 * and the records read so far are still returned.
	 */
	public ArrayList<ModelData> getDataByDate(final String uid,final long start, final long end) {

		ArrayList<ModelData> data = new ArrayList<ModelData>();

		if (StringUtils.isEmpty(uid)) {
			return data;
		}

		StringBuilder where = dateRangeClause(start, end);

		String[] selection = null;
		selection = new String[] { uid };

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, null, where.toString(),
					selection, null);
			while (cursor != null && cursor.moveToNext()) {
				ModelData tmp = new ModelData();
				tmp.getValuesFromCursor(cursor);
				data.add(tmp);
			}

			fillChildren(data);

		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return data;
	}


	/**
	 * 按时间点升序获取时间段内的数据
	 * @param uid 用户的UID
	 * @param startTimestamp 开始时间的时间戳，精确到毫秒
	 * @param endTimestamp 结束时间的时间戳，精确到毫秒
	 */
	public ArrayList<ModelData> getDayDataByPointASC(final String uid,final long startTimestamp,
			final long endTimestamp){

			// Returns the latest reading per day and time point, from genGetLatestSql, ordered by
			// time_point. The millisecond bounds are cut to seconds before the call, because that
			// helper binds them as given.
			ArrayList<ModelData> data = new ArrayList<ModelData>();

			// 参数错误
			if (StringUtils.isEmpty(uid)) {
				return data;
			}

			StringBuffer bufferWhere = new StringBuffer();
			ArrayList<String> selections = new ArrayList<String>();

			/**
			 * data取得[startTimestamp, endTimestamp]时间段内的数据
			 */
			genGetLatestSql(bufferWhere, selections, uid, startTimestamp / 1000,
					endTimestamp / 1000);

			// selection
			String[] strSelection = new String[selections.size()];
			selections.toArray(strSelection);

			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(
						DataContract.DataTable.AUTHORITY_URI, null, bufferWhere.toString(),
						strSelection, "time_point ASC ");

				while (cursor != null && cursor.moveToNext()) {
					ModelData tmp = new ModelData();
					ModelData.getValuesFromCursor(tmp, cursor);

					data.add(tmp);
				}

			} catch (Exception e) {
				Logger.printThrowable(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// Children are attached after the cursor is closed, with one batch query per child
			// table.
			fillChildren(data);

			return data;


	}


	public ModelStatistic getLast28DayStatistic(final String uid,final ModelDataSettings setting,final long timeStamp) {
		// Works over the 28 days ending at timeStamp, with detail false, so only the count, high
		// and low counts and the average are queried. The max, min and per-point averages are not.
		ModelStatistic statistic = new ModelStatistic();
		statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_MONTH;

		// 28 days in milliseconds
		getStatisticLasted(uid, setting, statistic, timeStamp
				- 2419200000L, timeStamp,
				false);
		return statistic;
	}


	public ModelStatistic getLastMonthStatistic(final String uid,final ModelDataSettings setting,
			final long timeStamp) {
		// Uses the detailed form, so the max, min and per-point averages are filled too.
		return getLastMonthStatistic(uid, setting, timeStamp, true);
	}


	/**
	 * The window starts one calendar month before timeStamp. Calendar.add keeps the time of day
	 * and, when the earlier month is shorter, clamps the day to that month's last day. newSetting
	 * becomes the detail flag of getStatisticLasted.
	 */
	public ModelStatistic getLastMonthStatistic(final String uid,final ModelDataSettings setting,
			final long timeStamp, boolean newSetting) {
		ModelStatistic statistic = new ModelStatistic();
		statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_MONTH;

		Calendar calendar = Calendar.getInstance();
		// timeStamp
		calendar.setTime(new Date(timeStamp));
		// before one month
		calendar.add(Calendar.MONTH, -1);

		getStatisticLasted(uid, setting, statistic, calendar.getTime()
				.getTime(), timeStamp, newSetting);

		return statistic;
	}


	public ArrayList<ModelData> getFoodData(final String uid,final FoodType foodType,
			final long startTimestamp, final long endTimestamp) {


		// Non-deleted records of one user in [start, end] milliseconds, cut to seconds, whose
		// food_type matches foodType's type id. foodType must be non-null. Only the food lists are
		// attached; extra, drug and sport stay as the records were created.
		ArrayList<ModelData> data = new ArrayList<ModelData>();

		// 参数错误
		if (StringUtils.isEmpty(uid)) {
			return data;
		}

		StringBuilder bufferWhere = new StringBuilder();
		bufferWhere.append("uid");
		bufferWhere.append(" = ? AND ");
		bufferWhere.append("deleted");
		bufferWhere.append(" = ");
		bufferWhere.append(0);
		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" >= ");
		bufferWhere.append(startTimestamp / 1000);
		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" <= ");
		bufferWhere.append(endTimestamp / 1000);

		// 餐次
		bufferWhere.append(" AND ");
		bufferWhere.append("food_type");
		bufferWhere.append(" = ?");

		// Two placeholders: uid, then the food type id as text.
		String[] strSelection = new String[]{uid,String.valueOf(foodType.getTypeId())};

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, null, bufferWhere.toString(),
					strSelection, null);

			while (cursor.moveToNext()) {
				ModelData tmp = new ModelData();
				ModelData.getValuesFromCursor(tmp, cursor);

				data.add(tmp);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		// One food query covers every record found. It is not cut into groups of 500 the way
		// fillChildren does, and an empty list gives an empty map without a query.
		HashMap<String, ArrayList<ModelDataBase>> mapFoods = queryFood(data,false);

		for (ModelData hd : data) {
			hd.setFoodList(mapFoods.get(hd.getDid()));
		}

		return data;
	}


	public ArrayList<ModelData> getFoodData(final String uid,final TimePoint foodType,
			final long startTimestamp, final long endTimestamp) {


		// Same as the FoodType form, but matches records whose time_point is the given point's id.
		// foodType must be non-null.
		ArrayList<ModelData> data = new ArrayList<ModelData>();

		// 参数错误
		if (StringUtils.isEmpty(uid)) {
			return data;
		}

		StringBuilder bufferWhere = new StringBuilder();
		bufferWhere.append("uid");
		bufferWhere.append(" = ? AND ");
		bufferWhere.append("deleted");
		bufferWhere.append(" = ");
		bufferWhere.append(0);

		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" >= ");
		bufferWhere.append(startTimestamp / 1000);
		bufferWhere.append(" AND ");
		bufferWhere.append("data_time");
		bufferWhere.append(" <= ");
		bufferWhere.append(endTimestamp / 1000);

		// 餐次
		bufferWhere.append(" AND ");
		bufferWhere.append("time_point");
		bufferWhere.append(" = ?");

		String[] strSelection = new String[]{uid,String.valueOf(foodType.getPointId())};

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(
					DataContract.DataTable.AUTHORITY_URI, null, bufferWhere.toString(),
					strSelection, null);
			while (cursor.moveToNext()) {
				ModelData tmp = new ModelData();
				ModelData.getValuesFromCursor(tmp, cursor);

				data.add(tmp);
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		HashMap<String, ArrayList<ModelDataBase>> mapFoods = queryFood(data,false);

		for (ModelData hd : data) {
			hd.setFoodList(mapFoods.get(hd.getDid()));
		}

		return data;
	}


	/**
	 * Every stored interval of uid, in provider order. updateInterval reads this list before
	 * clearing and rewriting it.
	 */
	public List<ModelInterval> getIntervalList(final String uid) {
		List<ModelInterval> listInterval = new ArrayList<ModelInterval>();

		Cursor cursor = null;
		Uri uri = DataContract.IntervalTable.AUTHORITY_URI;
		cursor = context.getContentResolver().query(uri, null,
				"uid = ?", new String[] { uid }, null);
		while (cursor != null && cursor.moveToNext()) {
			ModelInterval interval = new ModelInterval();
			interval.getValuesFromCursor(cursor);
			listInterval.add(interval);
		}
		cursor.close();

		return listInterval;
	}


    /**
     * 按血糖类型统计低于下限的数据条数
     */
    public int getLowDataCount(String uid, DataTypeBean dataType,
                               long startDate,
                               long endDate,
                               ModelDataSettings statistic) {
        // Counts one user's readings of one kind below the low bound for that kind, with a strict
        // "<". Limosis and Before share the before-meal bound. A kind without a branch adds no
        // value condition, so it counts every reading that matches typeClause. Gives 0 for an
        // empty uid, when no row comes back, or on a logged exception.
        if (StringUtils.isEmpty(uid)) {
            return 0;
        }
        StringBuilder selection = this.typeClause(dataType, startDate, endDate);

        int lowCount = 0;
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

        String[] parames = new String[]{uid};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, new String[]{" COUNT ( * ) AS c"},
                    selection.toString(), parames, null);

            if (cursor != null) {
                // The COUNT query yields one row. The loop reads it and stops.
                while (cursor.moveToNext()) {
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
        // Counts readings inside the normal band, with both ends included. With bounds 4.4 and
        // 7.0, readings of 4.4 and 7.0 count as normal, while 7.01 does not. Together with the
        // strict low and high tests elsewhere, each in-range reading falls into exactly one of
        // low, normal or high.
        if (StringUtils.isEmpty(uid)) {
            return 0;
        }

        StringBuilder selection = this.typeClause(dataType, startDate, endDate);

        int normalCount = 0;
        if (dataType == DataTypeBean.DataTypeLimosis
                || dataType == DataTypeBean.DataTypeBefore) {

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

        // Goes through the day's readings at this time point, newest first, and returns the first
        // one whose drug list has no drug with a non-empty uuid. For example, if the newest
        // reading carries a drug with a uuid and the next one has no drugs, the second is
        // returned. Gives null when no reading qualifies or the list is null or empty.
        ArrayList<ModelData> datas = getModelDataList(uid, dataTime, timePoint);
        if(datas == null) return null;
        if(datas.size() == 0) return null;
        for(int i = 0; i < datas.size(); i++){
            ModelData md = datas.get(i);
            boolean f = true;
            // 存在已带uuid的用药记录时跳过该条数据
            if(md.getDrugList() != null && md.getDrugList().size() !=0){
                for(ModelDataBase base : md.getDrugList()){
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

        // Loads readings of uid with a value above 0 on the day that contains dataTime, newest
        // first, each with its drug list. The window starts at DateUtils.getDateZero(dataTime) and
        // ends exactly 86400 seconds later, with both ends included. Time_None skips the
        // time_point filter. An empty uid gives null rather than an empty list.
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

        // Three placeholders: uid, then the window start and end in seconds. The end adds 24 ×
        // 3600 × 1000 ms before dividing by 1000.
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

                // Each reading costs one more drug query. Extra, food and sport are not loaded.
                if(dataModel != null) dataModel.setDrugList(queryDrug(dataModel,false));
                datas.add(dataModel);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return datas;
    }


    /**
     * The same day window and filter as getModelDataList, but it returns only the newest match,
     * with its drug list, or null when the day has none.
     */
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


    /**
     * Newest reading of the day that differs from noData in both value and data_time. A reading
     * that shares either value or time with noData is skipped. For example, with noData at 6.1 and
     * 08:00, a reading of 6.1 at 09:00 is left out. The chosen reading gets all four child types
     * loaded one by one. noData must be non-null.
     */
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

                // Rows were read newest first, so index 0 is the latest reading that passed the
                // test.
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

        // An empty uid gives an empty statistic, with no query run.
        if (StringUtils.isEmpty(uid))
            return statistic;

        statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_WEEK;

        // The window length is getDays() whole days in milliseconds. For example, 7 days gives 7 ×
        // 24 × 3600 × 1000 = 604800000 ms before curtime.
        getStatisticLasted(uid, settings, statistic, curtime - statistic.timeLength.getDays() * 24 * 3600 * 1000L, curtime, true);
        return statistic;
    }


    public ModelStatistic getLastThreeMonthStatistic(String uid, ModelDataSettings settings, long curtime) {
        // 定义统计对象
        ModelStatistic statistic = new ModelStatistic();

        if (StringUtils.isEmpty(uid))
            return statistic;

        statistic.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_THREE_MONTH;

        // The window starts three calendar months before curtime. Calendar clamps the day of month
        // when the target month is shorter.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(curtime));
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

        // Newest reading of uid whose value is not 0 and whose deleted flag is not 1, ordered by
        // data_time descending. Gives null when there is none. Children are not loaded.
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

        // Starts as a blank record, so the method never returns null, even when no reading matches
        // or the query throws.
        ModelData data = new ModelData();
        Cursor cursor = null;
        try {

            StringBuilder selection = new StringBuilder();
            selection.append("uid")
                    .append("=? AND ")
                    .append("deleted")
                    .append(" = 0")
                    .append(" AND ");

            // Random-point readings are left out only when the flag is set. The value must be
            // above 0 in either case.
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

        // The cursor variable is still set after being closed. The test only shows that the
        // provider returned a cursor, so children are queried with the uid and did of whatever
        // data holds, including the blank record when no row matched.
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

        // Largest data_time stored for uid, deleted rows included, read from column 0. Gives 0
        // when no row comes back or the query throws.
        Cursor cursor = null;

        try {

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

        return 0;
    }


    /**
     * 获取某个用户的最后同步时间，没有数据时返回当前时间
     *
     * @param uid 用户id
     * @return 最后同步时间
     */
    public long getLastSyncTime(String uid) {

        // Latest modifyTime among uid's non-deleted rows, read through alias "m". The current
        // wall-clock time in milliseconds is returned instead for an empty uid, when no cursor or
        // row comes back, or after a logged exception.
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
                    return cursor.getLong(cursor.getColumnIndex("m"));
                }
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


	/**
	 * 查询运动热量值
	 * <p>
	 *     当point为null时，查询当前时间段全部运动的热量值总和
	 *     非null时，查询当前时间段point点运动热量值的总和
	 * </p>
	 * 
	 * @param uid 用户id
	 * @param start 日期
	 * @param end 日期
	 * @param point TimePoint
	 * 
	 * @return 当前时间段运动热量
	 */
	public float getSportCalorie(String uid, long start, long end,
			TimePoint point) {
		// start and end are milliseconds, cut to seconds below. There is no deleted filter on the
		// sport view.
		if (StringUtils.isEmpty(uid))
			return 0f;
		Cursor cursor = null;
		StringBuilder selection = new StringBuilder();
		selection.append("uid");
		selection.append(" = ? AND ");
		selection.append("data_time");
		selection.append(" >= ");
		selection.append(start / 1000);
		selection.append(" AND ");
		selection.append("data_time");
		selection.append(" <= ");
		selection.append(end / 1000);
		if (point != null) {
			selection.append(" AND ");
			selection.append("time_point");
			selection.append(" = ");
			selection.append(point.getPointId());
		}
		
		String[] args = new String[] { uid };
		String[] projection = new String[] { sumExpression("caloric") };

        try {
            cursor = context.getContentResolver().query(DataContract.SportViewTable.AUTHORITY_URI, projection, selection.toString(), args, null);
            if (cursor != null && cursor.moveToNext()) {
                // The column is found through the alias "s" that sumExpression assigns.
                int columnIndex = cursor.getColumnIndex("s");
                return cursor.getFloat(columnIndex);
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0f;
	}

	
	/**
	 * 查询运动次数
	 * 
	 * @param uid 用户id
	 * @param start 日期
	 * @param end 日期
	 * @return 运动次
	 */
	public int getSportCount(String uid, long start, long end) {
		// Counts sport-view rows for uid in [start, end] milliseconds, cut to seconds. Gives 0 for
		// an empty uid, when no row comes back, or on a logged exception.
		if (StringUtils.isEmpty(uid))
			return 0;
		Cursor cursor = null;
		StringBuilder selection = new StringBuilder();
		selection.append("uid");
		selection.append("= ? AND ");
		selection.append("data_time" + " >= ");
		selection.append(start / 1000);
		selection.append(" AND ");
		selection.append("data_time" + " <= ");
		selection.append(end / 1000);
		String[] args = new String[] { uid };
		String[] projection = new String[] { " COUNT ( * ) AS c" };
        try {
            cursor = context.getContentResolver().query(DataContract.SportViewTable.AUTHORITY_URI, projection, selection.toString(), args, null);

            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("c");
                return cursor.getInt(columnIndex);
            } else {
                return 0;
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
	}

	
	/**
	 * 查询时间段内数据统计
	 * 
	 * @param uid 用户id
	 * @param settings 模块数据，配置信息
	 * @param sc 当前时间段内统计信息
	 * @param start 日期
	 * @param end 日期
	 */
	public ModelStatistic getStatistic(String uid, ModelDataSettings settings, ModelStatistic sc, long start, long end){
		// Fills sc with counts and averages over raw readings, not only the latest per day: every
		// non-deleted, non-random reading of uid in [start, end] milliseconds. Every query reuses
		// selection and args, which hold uid as the only placeholder. sc must be non-null; it is
		// filled in place and returned. An empty uid returns null.
		StringBuilder selection = new StringBuilder();
		String[] projection;
		
		Cursor cursor;
		
		if(StringUtils.isEmpty(uid))
			return null;
		
		String[] args = new String[] { uid };
		selection.append("uid");
		selection.append(" = ? AND ");
		selection.append("deleted");
		selection.append(" = 0 AND ");
		selection.append("time_point");
		selection.append(" <>" + TimePoint.Time_Random.getPointId() + " AND ");
		selection.append("data_time");
		selection.append(" >= ");
		selection.append(start/1000);
		selection.append(" AND ");
		selection.append("data_time");
		selection.append(" <= ");
		selection.append(end/1000);
		
		// The same COUNT projection serves the total and all eight high and low counts that
		// follow.
		projection = new String[]{ " COUNT( * ) AS c" };
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor != null && cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.count = cursor.getInt(columnIndex);
		}
		cursor.close();

		// 饭前高血糖次数
		StringBuilder low = new StringBuilder();
		// The high count adds up four separate queries: the three before-meal points above the
		// before-meal bound, the three after-meal points above the after-meal bound, night, then
		// dawn, each with a strict ">".
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_Before.getPointId());
		low.append(") AND ");
		low.append("value");
		low.append(" > ");
		low.append(settings.getHighBeforeMeal());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.highCount = cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_After.getPointId());
		low.append(") AND ");
		low.append("value");
		low.append(" > ");
		low.append(settings.getHighAfterMeal());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.highCount += cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Night.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" > ");
		low.append(settings.getHighNight());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.highCount += cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Dawn.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" > ");
		low.append(settings.getHighDawn());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.highCount += cursor.getInt(columnIndex);
		}
		cursor.close();

		// The low count is rebuilt the same way with strict "<" against the four low bounds. The
		// first assignment resets it and the next three add to it.
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_Before.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_Before.getPointId());
		low.append(") AND ");
		low.append("value");
		low.append(" < ");
		low.append(settings.getLowBeforeMeal());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("c");
			sc.lowCount = cursor.getInt(columnIndex);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Breakfast_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Lunch_After.getPointId());
		low.append(" OR ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Supper_After.getPointId());
		low.append(") AND ");
		low.append("value");
		low.append(" < ");
		low.append(settings.getLowAfterMeal());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int col = cursor.getColumnIndex("c");
			sc.lowCount += cursor.getInt(col);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Night.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" < ");
		low.append(settings.getLowNight());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int col = cursor.getColumnIndex("c");
			sc.lowCount += cursor.getInt(col);
		}
		cursor.close();

		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND ");
		low.append("time_point");
		low.append(" = ");
		low.append(TimePoint.Time_Dawn.getPointId());
		low.append(" AND ");
		low.append("value");
		low.append(" < ");
		low.append(settings.getLowDawn());
		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int col = cursor.getColumnIndex("c");
			sc.lowCount += cursor.getInt(col);
		}
		cursor.close();
		
		// 最大值
		projection = new String[]{ " MAX ( value ) AS m" };
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("m");
			sc.standardDeviation = cursor.getFloat(columnIndex);
		}
		cursor.close();
		// 最小值
		projection = new String[]{ " MIN ( value ) AS m" };
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("m");
			sc.sum = cursor.getFloat(columnIndex);
		}
		cursor.close();
		// 平均数
		projection = new String[]{ " AVG ( value ) AS a" };
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				selection.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.minimum = cursor.getFloat(columnIndex);
		}
		cursor.close();

		// 饭前平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (time_point = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Lunch_Before.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Supper_Before.getPointId());
		low.append(")");
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.lastValue = cursor.getFloat(columnIndex);
		}
		cursor.close();

		// 饭后平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND (time_point = ");
		low.append(TimePoint.Time_Breakfast_After.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Lunch_After.getPointId());
		low.append(" OR time_point = ");
		low.append(TimePoint.Time_Supper_After.getPointId());
		low.append(")");
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.median = cursor.getFloat(columnIndex);
		}
		cursor.close();

		// 黎明平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND time_point = ");
		low.append(TimePoint.Time_Dawn.getPointId());
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.rate = cursor.getFloat(columnIndex);
		}
		cursor.close();

		//早餐前平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND time_point = ");
		low.append(TimePoint.Time_Breakfast_Before.getPointId());
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.firstValue = cursor.getFloat(columnIndex);
		}
		cursor.close();

		//夜间平均值
		low = new StringBuilder();
		low.append(selection.toString());
		low.append(" AND time_point = ");
		low.append(TimePoint.Time_Night.getPointId());
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), args, null);
		if (cursor.moveToNext()) {
			int columnIndex = cursor.getColumnIndex("a");
			sc.total = cursor.getFloat(columnIndex);
		}
		cursor.close();
		
		// Share of readings that are neither high nor low. For example, count 20 with 3 high and 2
		// low gives (20 − 5) / 20 = 0.75. A count of 0 gives 0 instead of dividing by zero.
		int bad = sc.highCount + sc.lowCount;
		sc.average = (sc.count == 0 ? 0 :((float)(sc.count-bad))/sc.count) ;
		
		// Derived from sc.minimum, which the overall AVG query set. For 7.0 this gives (18 × 7.0 +
		// 46.7) / 28.7 = 172.7 / 28.7 ≈ 6.02. A non-positive input gives 0.
		if(sc.minimum > 0){
			sc.maximum = (float) ((18*sc.minimum+46.7d)/28.7);
		}
		else
			sc.maximum = 0f;
		return sc;
	}

	
	public ModelStatistic getStatisticLasted(String uid, ModelDataSettings settings, ModelStatistic sc, 
							long start, long end, boolean detail){
		// Like getStatistic, but over the latest reading per day and time point, through
		// genGetLatestSql. start and end are milliseconds and are cut to seconds for that helper.
		// argv holds its three arguments, and every query below reuses it, since only the subquery
		// has placeholders. An empty uid returns null.
		if(StringUtils.isEmpty(uid))
			return null;
		Cursor cursor = null;
		StringBuffer selection = new StringBuffer();
		ArrayList<String> args = new ArrayList<String>();
		
		String[] projection;
		String currentPoint;
		genGetLatestSql(selection, args, uid, start/1000, end/1000);

		StringBuilder order = new StringBuilder();
		order.append("data_time");
		order.append(" ASC");
		
		String[] argv = new String[args.size()];
		args.toArray(argv);
		
		// The total count comes from the data table; the high, low and average queries below read
		// the data view.
		projection = new String[]{ "COUNT( * ) as c" };
		
		try {
            cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, projection, selection.toString(),
                    argv, order.toString());
            while (cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("c");
                sc.count = cursor.getInt(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

		// 高血糖次数
		StringBuilder low = new StringBuilder();
		// The five point clauses are ORed into one condition, so one query counts every high
		// reading. For example: "_id IN (...) AND ( (breakfast-before AND value > hb) OR ((lunch
		// OR supper before) AND value > hb) OR ... )". The low count below repeats this with the
		// false flag.
		currentPoint = breakfastBeforeClause(settings, true);
		String time_1 = lunchSupperBeforeClause(settings, true);
		String time_2 = afterMealClause(settings, true);
		String time_4 = nightClause(settings, true);
		String time_5 = dawnClause(settings, true);
		low.append(selection.toString() + " AND (" + currentPoint + " OR " + time_1
				+ " OR " + time_2 + " OR " + time_4 + " OR " + time_5 + " ) ");

		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), argv, null);
		// Each handler gets the first row of its aggregate, together with sc. parseFirst closes
		// the cursor.
		parseFirst(cursor, new HighCountHandler(this, sc));

		// 低血糖次数
		low = new StringBuilder();
		currentPoint = breakfastBeforeClause(settings, false);
		time_1 = lunchSupperBeforeClause(settings, false);
		time_2 = afterMealClause(settings, false);
		time_4 = nightClause(settings, false);
		time_5 = dawnClause(settings, false);
		low.append(selection.toString() + " AND (" + currentPoint + " OR " + time_1
				+ " OR " + time_2 + " OR " + time_4 + " OR " + time_5 + " ) ");

		cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				low.toString(), argv, null);
		parseFirst(cursor, new LowCountHandler(this, sc));

		// 平均数
		projection = new String[]{ " AVG ( value ) AS a" };
		cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
				selection.toString(), argv, null);
		parseFirst(cursor, new AverageValueHandler(this, sc));
		
		// With detail false, the max, min and per-point average queries are skipped, so their
		// fields in sc keep whatever they held before.
		if(detail){
			
			// 最大值
			projection = new String[]{ " MAX ( value ) AS m" };
			cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
					selection.toString(), argv, null);
			parseFirst(cursor, new MaxValueHandler(this, sc));
			
			// 最小值
			projection = new String[]{ " MIN ( value ) AS m" };
			cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
					selection.toString(), argv, null);
			parseFirst(cursor, new MinValueHandler(this, sc));
			
			// 午餐前、晚餐前平均值
			projection = new String[]{ " AVG ( value ) AS a" };
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND (time_point = " + TimePoint.Time_Lunch_Before.getPointId();
			time_4 = " OR time_point = " + TimePoint.Time_Supper_Before.getPointId() + ")";
			low.append(time_1 + time_2 + time_4);
			
			cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseFirst(cursor, new BeforeLunchSupperAverageHandler(this, sc));
			
			// 饭后平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND (time_point = " + TimePoint.Time_Breakfast_After.getPointId();
			time_4 = " OR time_point = " + TimePoint.Time_Lunch_After.getPointId();
			time_5 = " OR time_point = " + TimePoint.Time_Supper_After.getPointId() + ")";
			low.append(time_1 + time_2 + time_4 + time_5);
			
			cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseFirst(cursor, new AfterMealAverageHandler(this, sc));
			
			// 黎明平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND time_point = " + TimePoint.Time_Dawn.getPointId();
			low.append(time_1 + time_2);
			
			cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseFirst(cursor, new DawnAverageHandler(this, sc));
			
			//早餐前平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND time_point = " + TimePoint.Time_Breakfast_Before.getPointId();
			low.append(time_1 + time_2);
			
			cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseFirst(cursor, new BeforeBreakfastAverageHandler(this, sc));
			
			//夜间平均值
			low = new StringBuilder();
			time_1 = selection.toString();
			time_2 = " AND time_point = " + TimePoint.Time_Night.getPointId();
			low.append(time_1 + time_2);
			
			cursor =  context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection,
					low.toString(), argv, null);
			parseFirst(cursor, new NightAverageHandler(this, sc));
		}
		
		// The same final derivation as getStatistic: the share of readings neither high nor low
		// (count 20, 3 high, 2 low gives 0.75), and (18 × minimum + 46.7) / 28.7 from sc.minimum
		// as the handlers left it, or 0 when that is not positive.
		int bad = sc.highCount + sc.lowCount;
		sc.average = (sc.count == 0 ? 0 :((float)(sc.count-bad))/sc.count) ;
		
		if(sc.minimum > 0){
			sc.maximum = (float) ((18*sc.minimum+46.7d)/28.7);
		}
		else
			sc.maximum = 0f;
		return sc;
	}

	
	/**
	 * 根据时间范围获取所有打点的最后一条数据（每天每个打点时间状态对应的最新数据）
	 * @param uid 用户ID
	 * @return 数据列表
	 */
	public ArrayList<ModelData> getUserAllData(String uid, long start_time, long end_time) {
		// Latest reading per day and time point for uid in [start_time, end_time] milliseconds,
		// cut to seconds, ordered by time, with children attached. An exception while reading is
		// logged, and the records read so far are still filled and returned.
		ArrayList<ModelData> list = new ArrayList<>();
		if (StringUtils.isEmpty(uid))
			return list;

		StringBuffer sql = new StringBuffer();
		ArrayList<String> sqlArgs = new ArrayList<>();
		genGetLatestSql(sql,sqlArgs,uid, start_time / 1000, end_time / 1000);

		String[] args = new String[sqlArgs.size()];
		sqlArgs.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI,null,sql.toString(),args,"data_time ASC ");
			while(cursor != null && cursor.moveToNext()) {
				ModelData data = new ModelData();
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) cursor.close();
		}

		fillChildren(list);
		return list;
	}


    /**
     * 获取时间段范围的所有数据
     * @param uid 用户ID
     * @return uid用户返回所有的有效的打点数据列表
     */
    public ArrayList<ModelData> getUserData(String uid, long startTime, long endTime) {
        return getUserData(uid, startTime, endTime, 0, false);
    }

	
	/**
	 * 获取时间段范围的所有数据
	 * @param uid 用户ID
	 * @param maxCount 数量超过该值时停止读取
	 * @param isUploadWeb 为true时按时间倒序排列
	 * @return uid用户返回所有的有效的打点数据列表
	 */
	public ArrayList<ModelData> getUserData(String uid, long minTime,long maxTime, long maxCount, boolean isUploadWeb) {
		// minTime and maxTime are bound as given, so they must be in the stored unit. There is no
		// empty-uid check here.
		ArrayList<ModelData> list = new ArrayList<>();

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append(" = ? AND ");
		where.append("deleted");
		where.append(" = 0 AND ");

		where.append("data_time").append(" >= ? AND ");
		where.append("data_time").append(" <= ?");

		String[] selectionArgs = new String[]{uid,String.valueOf(minTime),String.valueOf(maxTime)};
		String sortOrder = "data_time" + (isUploadWeb?" DESC ":" ASC " );

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, null, where.toString(), selectionArgs, sortOrder);
			while (cursor != null && cursor.moveToNext()) {
				ModelData data = new ModelData();
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
				// The size is checked after adding, so a positive maxCount gives up to maxCount +
				// 1 records. For example, 100 gives 101. Zero or a negative value reads every row.
				if (maxCount > 0 && list.size() > maxCount)
					break;
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) cursor.close();
		}

		fillChildren(list);
		return list;
	}

	
	/**
	 * 获取单个用户每天每个打点的平均值
	 * 
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @return 平均值，没有数据时为0
	 */
	public float getUserAverageValueAtTimePoint(String uid, TimePoint type, long startTime, long endTime) {

		// startTime and endTime go straight to genGetLatestSql, so they must be seconds. type must
		// be non-null. Gives 0 for an empty uid or when no row comes back.
		if (StringUtils.isEmpty(uid))
			return 0.0f;
		float result = 0.0f;

		ArrayList<String> argsList = new ArrayList<>();

		StringBuffer sql = new StringBuffer();
		StringBuilder columns = new StringBuilder();

		columns.append(" AVG( ").append("value").append(" )").append(" as c ");
		String[] projection = new String[]{columns.toString()};

		genGetLatestSql(sql,argsList,uid,startTime,endTime);

		// The time_point condition comes after the IN subquery, so its argument is appended after
		// the three that genGetLatestSql added: uid, start, end, point id.
		sql.append(" AND ");
		sql.append("time_point").append(" = ?");
		argsList.add(String.valueOf(type.getPointId()));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, projection, sql.toString(), args, null);
			if (cursor.moveToNext()) {
				result = cursor.getFloat(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}

	
	/**
	 * 获取单个用户在某个指定打点时间下的所有数据列表
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startDate 开始时间
	 * @param endData 结束时间
	 * @return 数据列表
	 */
	public ArrayList<ModelData> getUserDataAtTimePoint(String uid, TimePoint type,long startDate, long endData) {
		// Latest reading per day at one time point, in the seconds window [startDate, endData],
		// from the data view. Children are not loaded. type must be non-null.
		ArrayList<ModelData> list = new ArrayList<>();
		if (StringUtils.isEmpty(uid))
			return list;

		ArrayList<String> argsList = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		genGetLatestSql(sql,argsList,uid,startDate,endData);
		sql.append(" AND ").append("time_point").append( " = ?" );
		argsList.add(String.valueOf(type.getPointId()));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,null,sql.toString(),args,null);
			while(cursor.moveToNext()) {
				ModelData data = new ModelData();
				if (data == null) break;
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
			}
		} finally {
			if (cursor != null) cursor.close();
		}

		return list;
	}

	
	/**
	 * 获取单个用户在某个指定打点时间指定的时间内打点的数据总量
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startDate 开始记录时间
	 * @param lastDate 结束记录时间
	 */
	public long getUserDataCountAtTimePoint(String uid, TimePoint type, long startDate, long lastDate) {
		// Counts the latest-per-day readings at one time point in a seconds window. Arguments are
		// in the same order as above: uid, start, end, point id.
		if (StringUtils.isEmpty(uid))
			return 0;

		long result = 0;
		ArrayList<String> argsList = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		String[] projection = new String[]{"COUNT(*) as c"};
		genGetLatestSql(sql,argsList, uid, startDate, lastDate);
		sql.append(" AND ").append("time_point").append( " = ?" );
		argsList.add(String.valueOf(type.getPointId()));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,projection, sql.toString(),args,null);
			if (cursor.moveToNext()) {
				result = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}

	
	/**
	 * 获取单个用户在指定的时间内除凌晨以外打点的数据总量
	 * @param uid 用户ID
	 * @param startDate 开始记录时间
	 * @param lastDate 结束记录时间
	 */
	public long getUserDataCountOtherTimes(String uid, long startDate, long lastDate) {
		// Counts the latest-per-day readings at every point except dawn in a seconds window. The
		// point id is pasted into the text, so only genGetLatestSql's three arguments are bound.
		if (StringUtils.isEmpty(uid))
			return 0;

		long result = 0;
		ArrayList<String> argsList = new ArrayList<>();
		StringBuffer sql = new StringBuffer();
		String[] projection = new String[]{"COUNT(*) as c"};
		genGetLatestSql(sql,argsList, uid, startDate, lastDate);
		sql.append(" AND ").append("time_point").append( " <> ").append(TimePoint.Time_Dawn.getPointId());
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI,projection, sql.toString(),args,null);
			if (cursor.moveToNext()) {
				result = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}

	
	/**
	 * 获取单个用户在某个指定打点时间下低于下限或高于上限的数据列表
	 * 
	 * @param uid 用户ID
	 * @param type 打点分类
	 * @param startTime 开始时间
	 * @param endTime 结束时间
	 * @param isLow 为true时查询低于下限的数据，否则查询高于上限的数据
	 * @return 数据列表
	 */
	public ArrayList<ModelData> getTimePointDataState(String uid, TimePoint type,long startTime, long endTime,ModelDataSettings modelDataSettings,boolean isLow) {
		// startTime and endTime are pasted in as given, with no division, so they must be in the
		// stored unit. uid is the only bound argument.
		ArrayList<ModelData> list = new ArrayList<>();
		if (StringUtils.isEmpty(uid))
			return list;

		StringBuilder where = new StringBuilder();
		where.append("uid");
		where.append(" = ? AND ");
		where.append("deleted");
		where.append(" = 0 AND ");

		where.append("data_time");
		where.append(" >= ");
		where.append(startTime + " AND ");
		where.append("data_time");
		where.append(" <= ");
		where.append(endTime + " AND ");

		where.append("time_point");
		where.append(" = ");
		where.append(type.getPointId());
		where.append(" AND ");
		where.append("value");

		// Each point family uses its own pair of bounds, with strict comparisons: below the low
		// bound when isLow is true, otherwise above the high bound.
		if (type == TimePoint.Time_Breakfast_Before
				|| type == TimePoint.Time_Lunch_Before
				|| type == TimePoint.Time_Supper_Before) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowBeforeMeal());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighBeforeMeal());
			}

		} else if (type == TimePoint.Time_Breakfast_After
				|| type == TimePoint.Time_Lunch_After
				|| type == TimePoint.Time_Supper_After) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowAfterMeal());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighAfterMeal());
			}
			
		} else if (type == TimePoint.Time_Night) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowNight());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighNight());
			}
			
		} else if (type == TimePoint.Time_Dawn) {

			if(isLow){
				where.append(" < ");
				where.append(modelDataSettings.getLowDawn());
			}else{
				where.append(" > ");
				where.append(modelDataSettings.getHighDawn());
			}
			
		}

		// A read failure is logged, and the records read so far are returned.
		String[] selectionArgs = new String[]{uid};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI,null,where.toString(),selectionArgs,null);
			while(cursor != null && cursor.moveToNext()) {
				ModelData data = new ModelData();
				ModelData.getValuesFromCursor(data, cursor);
				list.add(data);
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if (cursor != null) cursor.close();
		}
		return list;
	}

	
	/**
	 * 获取单个用户的胰岛素注入量
	 * 
	 * @param uid 用户ID
	 * @param startTime 开始时间
	 * @param lastTime 结束时间
	 */
	public ArrayList<ModelData> getUserInsulin(String uid, long startTime, long lastTime) {
		// Drug-view rows of uid in [startTime, lastTime] milliseconds, cut to seconds, oldest
		// first, with no deleted filter. Each is read into a ModelData, and drug lists are
		// attached through one batch query keyed by did.
		ArrayList<ModelData> list = new ArrayList<>();
		if (StringUtils.isEmpty(uid))
			return list;

		String order = "data_time" + " ASC";
		StringBuilder where = uidDateClause(uid,startTime, lastTime);

		String[] args = {uid};
		Cursor cursor = null;
		try {
            cursor = context.getContentResolver().query(DataContract.DrugViewTable.AUTHORITY_URI, null, where.toString(), args, order);
            while (cursor != null && cursor.moveToNext()) {
                ModelData data = new ModelData();
                ModelData.getValuesFromCursor(data, cursor);
                list.add(data);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) cursor.close();
        }

		// The batch query returns an empty map for an empty list, and a list for every did
		// otherwise, so each record gets a non-null drug list.
		HashMap<String,ArrayList<ModelDataBase>> mapDrug = queryDrug(list,false);
		for (ModelData data : list){
			data.setDrugList(mapDrug.get(data.getDid()));
		}
		return list;
	}


	/**
	 * 获取指定时间点之前的最近一条数据
	 *
	 * @param uid 用户ID
	 * @param endTime 指定时间
	 */
	public ModelData getUserLatestDataBeforeDatetime(String uid, long endTime) {

		// The inner query finds each day-and-point group's latest data_time before endTime. The
		// outer query keeps rows whose data_time equals one of those, and the descending sort puts
		// the newest first. endTime is bound as given, so it must be in the stored unit. There is
		// no deleted filter.
		if (StringUtils.isEmpty(uid)) return null;

		StringBuilder sql = new StringBuilder();
		sql.append("uid");
		sql.append("= ?");
		sql.append(" AND ")
				.append("data_time")
				.append(" < ?")
				.append(" AND ")
				.append("data_time")
				.append(" IN (")
				.append(" SELECT MAX( ")
				.append("data_time")
				.append(" ) FROM ")
				.append("data_view")
				.append(" WHERE ")
				.append("uid")
				.append(" = ? ")
				.append(" AND ")
				.append("data_time")
				.append(" < ? ")
				.append(" GROUP BY datetime(")
				.append("data_time")
				.append(", 'unixepoch', 'localtime','start of day') ,").append("time_point")
				.append(")");

		// Four placeholders, two for the outer query and two for the subquery, each pair bound as
		// uid, endTime.
		ArrayList<String> argsList = new ArrayList<>();
		argsList.add(uid);
		argsList.add(String.valueOf(endTime));
		argsList.add(String.valueOf(uid));
		argsList.add(String.valueOf(endTime));

		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, null, sql.toString(), args, "data_time DESC ");
			if (!cursor.moveToNext()) {
				return null;
			}
			ModelData data = new ModelData();
			data.getValuesFromCursor(cursor);
			return data;
		} finally {
			if (cursor != null) cursor.close();
		}
	}


	/**
	 * 获取指定时间点之前的最近一条数据，排除掉某个打点时间
	 *
	 * @param type 打点类型
	 * @param uid 用户ID
	 * @param endTime 指定时间
	 */
	public ModelData getUserLatestDataExceptTypeBeforeDatetime(TimePoint type, String uid, long endTime) {

		// Same as getUserLatestDataBeforeDatetime, but both the outer query and the subquery skip
		// rows at the given time point. type must be non-null.
		if (StringUtils.isEmpty(uid)) return null;

		StringBuilder typeQuery = new StringBuilder();
		typeQuery.append(" (");
		typeQuery.append("time_point");
		typeQuery.append(" <> ");
		typeQuery.append(type.getPointId());
		typeQuery.append(")");

		StringBuilder sql = new StringBuilder();
		sql.append("uid");
		sql.append("= ?");
		// "AND" is appended with no spaces. The SQL still parses, because the "?" before it and
		// the "(" after it already separate the tokens.
		sql.append("AND")
				.append(typeQuery.toString())
				.append(" AND ")
				.append("data_time")
				.append(" < ?")
				.append(" AND ")
				.append("data_time")
				.append(" IN (")
				.append(" SELECT MAX( ")
				.append("data_time")
				.append(" ) FROM ")
				.append("data_view")
				.append(" WHERE ")
				.append("uid")
				.append(" = ? ")
				.append(" AND ")
				.append("data_time")
				.append(" < ? ").append("AND").append(typeQuery.toString())
				.append(" GROUP BY datetime(")
				.append("data_time")
				.append(", 'unixepoch', 'localtime','start of day') ,").append("time_point")
				.append(")");

		ArrayList<String> argsList = new ArrayList<>();
		argsList.add(uid);
		argsList.add(String.valueOf(endTime));
		argsList.add(String.valueOf(uid));
		argsList.add(String.valueOf(endTime));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, null, sql.toString(), args, "data_time DESC ");
			if (!cursor.moveToNext()) {
				return null;
			}
			ModelData data = new ModelData();
			data.getValuesFromCursor(cursor);
			return data;
		} finally {
			if (cursor != null) cursor.close();
		}
	}


	/**
	 * 获取指定时间点之前的最近一条数据，必须是某个打点时间
	 *
	 * @param type 打点类型
	 * @param uid 用户ID
	 * @param endTime 指定时间
	 */
	public ModelData getUserLatestDataWithTypeBeforeDatetime(TimePoint type, String uid, long endTime) {

		// Same shape again, but both levels keep only rows at the given time point, so the result
		// is the newest reading of that point before endTime, or null.
		if (StringUtils.isEmpty(uid)) return null;

		StringBuilder typeQuery = new StringBuilder();
		typeQuery.append(" (");
		typeQuery.append("time_point");
		typeQuery.append(" = ");
		typeQuery.append(type.getPointId());
		typeQuery.append(")");

		StringBuilder sql = new StringBuilder();
		sql.append("uid");
		sql.append("= ?");
		sql.append("AND")
				.append(typeQuery.toString())
				.append(" AND ")
				.append("data_time")
				.append(" < ?")
				.append(" AND ")
				.append("data_time")
				.append(" IN (")
				.append(" SELECT MAX( ")
				.append("data_time")
				.append(" ) FROM ")
				.append("data_view")
				.append(" WHERE ")
				.append("uid")
				.append(" = ? ")
				.append(" AND ")
				.append("data_time")
				.append(" < ? ").append("AND").append(typeQuery.toString())
				.append(" GROUP BY datetime(")
				.append("data_time")
				.append(", 'unixepoch', 'localtime','start of day') ,").append("time_point")
				.append(")");

		ArrayList<String> argsList = new ArrayList<>();
		argsList.add(uid);
		argsList.add(String.valueOf(endTime));
		argsList.add(String.valueOf(uid));
		argsList.add(String.valueOf(endTime));
		String[] args = new String[argsList.size()];
		argsList.toArray(args);

		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(DataContract.DataViewTable.AUTHORITY_URI, null, sql.toString(), args, "data_time DESC ");
			if (!cursor.moveToNext()) {
				return null;
			}
			ModelData data = new ModelData();
			data.getValuesFromCursor(cursor);
			return data;
		} finally {
			if (cursor != null) cursor.close();
		}
	}


	/**
	 * 判断最近一个月内来自设备的数据是否多于5条
	 * @param uid 用户ID
	 */
	public boolean hasDevieceDataLastedMonth(String uid){
		// True when uid has six or more rows whose data_from equals "2" in the calendar month
		// ending now. Deleted rows are counted too. The sort order has no effect on a COUNT.
		boolean result = false;
		StringBuilder where = new StringBuilder();
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		calendar.add(Calendar.MONTH, -1);
		// Calendar.add clamps the day of month when the earlier month is shorter. Both bounds are
		// cut to seconds below.
		long oneMonthBeforeTime = calendar.getTime().getTime();
		where.append("uid").append(" = ? AND ");
		where.append("data_from").append(" = ? AND ");
		where.append("data_time").append(" >= ").append(oneMonthBeforeTime/1000);
		where.append(" AND ");
		where.append("data_time").append(" <= ").append(currentTime/1000);
		String[] selectionArgs = new String[]{uid,"2"};
		String sortOrder = "data_time" + " DESC ";
		String[] projection = new String[]{" COUNT( * ) AS c"};
		Cursor cursor = null;
		try {
			int total = 0;
			cursor = context.getContentResolver().query(DataContract.DataTable.AUTHORITY_URI, projection, where.toString(), selectionArgs, sortOrder);
			if (cursor != null && cursor.moveToNext()){
				total = cursor.getInt(cursor.getColumnIndex("c"));
			}
			if(total > 5){
				result = true;
			}
		}finally {
			if (cursor != null) cursor.close();
		}
		return result;
	}


    /**
     * 查询测量时,查询当前时间在某一次同意结束测量计算bvc值的时间段内的间隔时间
     *
     * @param uid
     * @param now
     * @return
     */
    public ModelInterval queryIntervalContainTime(String uid, long now) {
        // First interval of uid whose start and end include now, with both ends included. now is
        // bound as given, so it must match the unit stored in start and end. Gives null when no
        // interval matches.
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
        // Clears any id the object carries, then inserts it as a new row. insertBase writes the
        // fresh id back. updateInterval relies on this when it rewrites merged intervals that came
        // from stored rows. A null interval gives -1.
        if (mi != null) {
            mi.setId(0L);
            return insertBase(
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
        // One insert per interval, not a batch. A failed insert is not reported.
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
        // Chooses a did that is free for this uid, inserts the main row, then the extra, drug,
        // food and sport rows stamped with the same uid and did. Returns the new row id, or -1.
        // Broadcast code 10 goes out only when the insert succeeded and the flag is set.
        long ret = -1;
        if (data != null) {
            String did = null;
            if (data.getDid() != null) {
                did = data.getDid();
            } else {
                // A record with no did gets a fresh one tagged "D" from IdUtils.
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
                            appendUidDid(null, data.getUid(), did).toString(), null, null);

                    // The did is already stored for this uid, so IdUtils.getNextID supplies
                    // another, and the loop checks that one in turn until the query finds no row.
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

            data.setDid(did);
            try {
                ContentResolver resolver = this.context.getContentResolver();
                Uri uri = resolver.insert(DataContract.DataTable.AUTHORITY_URI,
                        data.getValues());
                // A null URI or an unparsable id throws here. The exception is caught and logged,
                // so ret stays -1 and setId is skipped.
                ret = ContentUris.parseId(uri);
                data.setId(ret);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }

            if (data.getId() > 0) {
                // insert Extra
                ModelDataExtra extra = data.getExtra();
                // The extra must be non-null at this point, because its uid and did are set
                // without a check.
                extra.setUid(data.getUid());
                extra.setDid(data.getDid());
                this.insertExtra(extra);

                // insert Drug
                List<ModelDataBase> drugList = data.getDrugList();
                // Every element must really be a ModelDrug, because of the cast below. The same
                // holds for ModelFood and ModelSport in the next two loops.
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
        // Inserts the info row and gives its new id. A null bean gives -1.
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
            // Every drug inserted through here is marked To_Data, which is the type deleteDrug's
            // to_type filter matches when updateData clears a record's drugs.
            md.setToType(ToType.To_Data);
            return insertBase(DataContract.DrugTable.AUTHORITY_URI, md);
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

        // Thin wrapper: the extra's own uid and did decide which record it belongs to.
        return insertBase(DataContract.DataExtraTable.AUTHORITY_URI, mr);
    }


    /**
     * <p>
     * 插入一条食物记录
     * </p>
     *
     * @param mf
     */
    public long insertFood(ModelFood mf) {
        return insertBase(DataContract.FoodTable.AUTHORITY_URI, mf);
    }


    public long insertGuess(ModelGuess guess) {
        long _id = -1;
        // Only a guess that has never been stored (id 0) is inserted, and its new id is written
        // back. Any other guess, or a null one, gives -1 and no write.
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
        return insertBase(DataContract.SportTable.AUTHORITY_URI, ms);
    }


    /**
     * 转移登录用户（oldUid）的测量信息到新的用户（newUid）
     * @param oldUid
     * @param newUid
     * @return
     */
    public Boolean moveUserData(String oldUid, String newUid) {
        // Gives uid newUid to oldUid's non-deleted main rows. The drug, food, sport and extra rows
        // are moved only when at least one main row moved, and each table uses the same uid and
        // deleted = 0 filter. Soft-deleted rows stay under oldUid. The five updates are separate
        // calls, not one batch. True means at least one main row moved.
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
        if (count > 0) {
            resolver.update(DataContract.DrugTable.AUTHORITY_URI, value, where.toString(), args);
            resolver.update(DataContract.FoodTable.AUTHORITY_URI, value, where.toString(), args);
            resolver.update(DataContract.SportTable.AUTHORITY_URI, value, where.toString(), args);
            resolver.update(DataContract.DataExtraTable.AUTHORITY_URI, value, where.toString(), args);
        }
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
        // Counts every row of uid, deleted ones included, with data_time in [startTime, endTime].
        // The bounds are pasted in as given, so they must be in the stored unit. Gives 0 for an
        // empty uid or when no row comes back.
        long count = 0;
        if (StringUtils.isEmpty(uid)) {
            return count;
        }

        StringBuffer where = new StringBuffer();
        where.append("uid").append(" = ?")
                .append(" AND ").append("data_time")
                .append(" >= ").append(startTime).append(" AND ")
                .append("data_time").append(" <= ")
                .append(endTime);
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
        // One record by uid and did, with no deleted filter and no children. Gives null when
        // either key is null or nothing matches.
        if (uid == null || did == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = this.context.getContentResolver();
            cursor = resolver.query(
                    DataContract.DataTable.AUTHORITY_URI, null,
                    appendUidDid(null, uid, did).toString(),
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
        // With includeDrop false, only non-deleted records are listed. Children are then attached
        // through fillChildren, which always takes extras with deleted rows and food, drug and
        // sport without them, whatever includeDrop is.
        ArrayList<ModelData> list = new ArrayList<ModelData>();
        StringBuilder where = new StringBuilder();
        where.append("uid").append(" = ?");
        if (!includeDrop) {
            where.append(" AND ").append("deleted")
                    .append(" = 0");
        }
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
        fillChildren(list);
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
        // Looks a record up by row id, then loads its four child types one query each. A
        // non-positive id gives null, with no query run.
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
        // Pages readings by whole days. Rows are sorted by day, then newest first within a day,
        // and grouped into one ModelDataLog per day. time is compared as given, so it must be in
        // the stored unit. isBefore true walks back from time (days descending); false walks
        // forward (days ascending).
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
        if (isBefore) {
            where.append(" <= ").append(time);
            sortOrder.append("day").append(" DESC,");
        } else {
            sortOrder.append("day").append(" ASC,");
            where.append(" >= ").append(time);
        }
        sortOrder.append("data_time").append(" DESC");
        StringBuilder sb = new StringBuilder();
        // Adds a computed "day" column holding the local start of day, which the loop uses to spot
        // day boundaries.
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
                if (tmpDay == null || (!day.equals(tmpDay))) {
                    dataLog = new ModelDataLog();
                    dataLog.setDate(DateUtils.YYYYMMDDString2Calendar(day).getTimeInMillis());
                    dataLog.setDateStr(DateUtils.formatDate(dataLog.getDate(), "yyyy/MM/dd"));
                    // The limit is checked only when a new day starts, so the last day added is
                    // always complete. For example, with limitCount 5, day A has 3 rows and day B
                    // has 4: B is added (3 < 5), then the third day stops the loop (7 >= 5), and 7
                    // records are returned.
                    if (delta >= limitCount) {
                        break;
                    }
                    logList.add(dataLog);
                    tmpDay = day;
                }

                ModelData md = new ModelData();
                md.getValuesFromCursor(cursor);
                // dataLog is never null here, because the first row always starts a new day.
                dataLog.getLogs().add(md);
                delta++;
                mdList.add(md);
            }
        }
        cursor.close();

        // mdList holds the same objects as the logs, so filling children here fills the returned
        // logs.
        fillChildren(mdList);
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
        // Gives MAX or MIN of data_time for uid in [startTime, endTime], both included and pasted
        // in as given, with deleted rows counted. Gives 0 when no row comes back.
        StringBuilder where = new StringBuilder();
        where.append("uid").append(" = ?")
                .append(" AND ").append("data_time")
                .append(" BETWEEN ").append(startTime).append(" AND ")
                .append(endTime);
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
        // isDeleted true keeps soft-deleted drug rows; false adds "deleted = 0". The records are
        // matched by uid and did only.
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
        // Batch form: a map from did to drug list, with an empty list for each record without
        // drugs. An empty or null list gives an empty map.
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
        // Takes the first extra row of the record, soft-deleted ones included. Gives null when
        // there is none.
        ModelDataExtra extra = null;
        Cursor cur = getCursorByModelData(DataContract.DataExtraTable.AUTHORITY_URI, null, md,
                true);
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
        // Extras of every record in list, soft-deleted ones included, keyed by did. When one did
        // has several rows, the last one read wins. list must be non-empty, since the uid comes
        // from its first element.
        HashMap<String, ModelDataExtra> result = new HashMap<String, ModelDataExtra>();
        Cursor cur = getCursorByModelData(DataContract.DataExtraTable.AUTHORITY_URI, null, list,
                true);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    ModelDataExtra extra = new ModelDataExtra();
                    extra.getValuesFromCursor(cur);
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
        // isDeleted true keeps soft-deleted food rows; false adds "deleted = 0".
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
        // Batch form: a map from did to food list, with an empty list for each record without
        // food. An empty or null list gives an empty map.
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
        // Guesses of uid whose modified flag is 1, in provider order. An empty uid gives an empty
        // list, with no query run.
        ArrayList<ModelGuess> guesses = new ArrayList<>();
        if (StringUtils.isEmpty(uid))
            return guesses;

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
        // Today's bounds from DateUtils are cut to seconds, and both are included through BETWEEN.
        // score is bound as text for the "percent <= ?" test.
        long startTime = DateUtils.getTodayStartTime() / 1000;
        long endTime = DateUtils.getTodayEndTime() / 1000;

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
        // Largest data_time among uid's non-deleted rows. Gives -1 when the provider returns no
        // cursor or no row.
        StringBuffer where = new StringBuffer();
        where.append("uid").append(" = ?")
                .append(" AND ").append("deleted")
                .append(" = 0");
        String[] whereArgs = {String.valueOf(uid)};
        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = resolver.query(DataContract.DataTable.AUTHORITY_URI,
                new String[]{"MAX ( data_time ) "},
                where.toString(), whereArgs, null);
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
        // Smallest data_time among uid's non-deleted rows. Gives -1 for an empty uid or when no
        // row comes back.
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


    /**
     * Query model information
     * 
     * @param uid
     *            found the uid
     * @return DataInfoBean return information model
     */

    public DataInfoBean queryModelDataInfo(String uid) {

        // Gets the info row for uid, creating and inserting one that holds only the uid when none
        // exists. Gives null for an empty uid or when that insert reports a negative id. uid is
        // pasted in quotes rather than bound.
        if (StringUtils.isEmpty(uid)) {
            return null;
        }
        StringBuilder selection = new StringBuilder();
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
            return cache;
        }
        // currentTimeStamp is passed as the window start and latestTimeStamp as its end, in
        // milliseconds, to every helper below. DataTypeAll matches no typeClause branch, so its
        // average and count cover every point, random readings included.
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
        // Up to max rows of uid with modified = 1, in _id order, deleted rows included, with
        // children attached.
        ArrayList<ModelData> list = new ArrayList<ModelData>();
        StringBuilder selection = new StringBuilder();
        selection.append("uid").append(" = ? AND ")
                .append("modified").append("=1");
        StringBuilder order = new StringBuilder();
        // The LIMIT rides on the sort order, since the query call has no limit argument. For
        // example, max 50 gives "_id ASC LIMIT 0,50". This works only when the provider places the
        // sort text at the end of its SQL.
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

        fillChildren(list);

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
        // offset is a page index, not a row offset. For example, offset 2 with pageSize 20 gives
        // LIMIT 40,20, which is rows 41 to 60 in _id order.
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

        fillChildren(list);

        return list;

    }


    public ModelDataSettings querySettings(String uid) {
        // Starts from the settings object built from context. An empty uid gets this object back
        // without it being stored.
        ModelDataSettings settings = new ModelDataSettings(context);
        if (StringUtils.isEmpty(uid)) {
            return settings;
        }
        settings.setUid(uid);
        Cursor cursor = context.getContentResolver().query(
                DataContract.DataSettingsTable.AUTHORITY_URI, null,
                "uid = '" + uid + "'", null, null);
        // No stored row for uid: the defaults are inserted with modifyTime 0, and the new id is
        // written back, so the next call finds them.
        if (cursor.moveToNext()) {
            settings.getValuesFromCursor(cursor);
        } else {
            settings.setModifyTime(0L);
            Uri uri = context.getContentResolver().insert(
                    DataContract.DataSettingsTable.AUTHORITY_URI,
                    settings.getValues());
            if (uri != null) {
                try {
                    long id = ContentUris.parseId(uri);
                    settings.setId(id);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }

            }

        }
        cursor.close();
        return settings;

    }


    /**
     * includeTemp true keeps soft-deleted sport rows; false adds "deleted = 0".
     */
    public ArrayList<ModelDataBase> querySport(ModelData data, boolean includeTemp) {
        return queryChildren(DataContract.SportTable.AUTHORITY_URI,
                null, data, includeTemp, ModelSport.class);
    }


    /**
     * Batch form: a map from did to sport list, with an empty list for each record without sport.
     */
    public HashMap<String, ArrayList<ModelDataBase>> querySport(List<ModelData> datas, boolean includeTemp) {
        return queryChildren(DataContract.SportTable.AUTHORITY_URI,
                null, datas, includeTemp, ModelSport.class);
    }


    /**
     * Builds one statistic for each of the three time lengths with ids 0 to 2. Each covers
     * getDays() days ending now and runs over raw non-deleted rows of the data table.
     * querySettings supplies the bounds and inserts default settings first if uid has none.
     * Queries paste uid in quotes and pass no arguments.
     */
    public ArrayList<ModelStatistic> queryStatisticData(String uid) {
        ArrayList<ModelStatistic> list = new ArrayList<ModelStatistic>();
        if (StringUtils.isEmpty(uid)) {
            return list;
        }
        long current = System.currentTimeMillis();

        ModelDataSettings settings = querySettings(uid);

        for (int i = 0; i < 3; i++) {
            ModelStatistic temp = new ModelStatistic();
            temp.timeLength = ModelStatistic.StatisticTimeLength
                    .getStatisticTimeLengthById(i);
            // For example, a length of 7 days gives 7 × 24 × 60 × 60 × 1000 = 604800000 ms, which
            // is 604800 seconds once both ends are cut to seconds below.
            long start = current - temp.timeLength.getDays() * 24L * 60
                    * 60 * 1000;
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
                temp.count = cursor.getInt(cursor.getColumnIndex("c"));
            }
            cursor.close();

            // The high count adds up four queries, one for each point family (before meal, after
            // meal, night, dawn), each with a strict ">" against that family's high bound. The low
            // count below mirrors this with "<".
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
                temp.firstValue = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            cursor = context.getContentResolver().query(
                    DataContract.DataTable.AUTHORITY_URI,
                    new String[] { " AVG ( value ) AS a" },
                    b.toString() + " AND time_point = " + TimePoint.Time_Night.getPointId(), null,
                    null);
            if (cursor.moveToNext()) {
                temp.total = cursor.getInt(cursor.getColumnIndex("a"));
            }
            cursor.close();

            // Same final derivation as the statistic methods: for example, count 20 with 5 high or
            // low gives 0.75, and a temp.minimum of 7 gives (7 × 18 + 46.7) / 28.7 ≈ 6.02.
            int abnormal = temp.highCount + temp.lowCount;

            // share of values that are neither high nor low
            temp.average = temp.count == 0 ? 0.0F
                    : (float) (temp.count - abnormal) / temp.count;

            // estimate derived from the overall average value
            if (temp.minimum > 0.0F) {
                temp.maximum = (float) ((temp.minimum * 18.0F + 46.7) / 28.7);
            } else {
                temp.maximum = 0.0F;
            }

            list.add(temp);
        }

        return list;

    }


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
        // startTime and endTime are seconds here: they go straight to genGetLatestSql, and only
        // DailyData.genDataList receives them as milliseconds.
        long startTimeInMl = startTime * 1000;
        ArrayList<DailyData> datas = DailyData.genDataList(startTimeInMl, endTime * 1000);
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
                if (current == null || !date.equals(current)) {//若未取过值，或者此条数据的时间与上条的时间不是同一天
                    // 将日期封装到类中
                    long dateInMl = DateUtils.YYYYMMDDString2Calendar(date).getTimeInMillis();
                    // Finds the slot of the row's day. For example, a day two days after
                    // startTimeInMl gives (2 × 86400000) / 86400000 = 2. Reading stops at the
                    // first row whose day falls outside the list.
                    long index = (dateInMl - startTimeInMl) / (24 * 3600 * 1000);
                    if (index < 0 || index >= datas.size()) {
                        break;
                    }
                    dailyData = datas.get((int) index);
                    current = date;
                }
                int valueIndex = cursor.getColumnIndex("value");
                if (valueIndex > -1) {
                    float value = cursor.getFloat(valueIndex);
                    // Only positive values are stored. Each stored value is placed by its time
                    // point, together with its row id, which is 0 when no _id column comes back.
                    if (Float.compare(value, 0) > 0) {
                        int tpIndex = cursor.getColumnIndex("time_point");
                        if (tpIndex > -1) {
                            TimePoint tp = TimePoint.getTimePointById(cursor.getInt(tpIndex));
                            int idIndex = cursor.getColumnIndex("_id");
                            long id = 0;
                            if (idIndex > -1) {
                                id = cursor.getLong(idIndex);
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
        // Groups readings into one ModelDataLog per day, keyed by "yyyy/MM/dd", over limit days
        // measured from time in milliseconds. A HashMap keeps no day order, so callers that need
        // order must sort the keys.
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

        // isUp covers [time − limit days, time), with time itself left out. Otherwise the window
        // is [time, time + limit days], both ends included. For example, limit 7 moves the other
        // edge by 604800000 ms.
        if (isUp) {/*----------------------- 下滚 -------------------------*/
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
                // The ascending sort keeps each day's rows together, so each day starts one log
                // and map entries are not replaced halfway through.
                if (dateCurrent == null || !date.equals(dateCurrent)) {//若此条数据的时间与上条的时间不是同一天，将日期封装到类中
                    current = new ModelDataLog();
                    // 配置HashMap显示的key值，格式2016/09/09
                    current.setDate(DateUtils.YYYYMMDDString2Calendar(date).getTimeInMillis());
                    current.setDateStr(DateUtils.formatDate(current.getDate(), "yyyy/MM/dd"));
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
        fillChildren(list);
        return result;
    }


    /**
     * 查询当前选择时间的数据
     *
     * @param uid  用户ID
     * @param time 当天开始时间（毫秒）
     */
    public DailyData queryTableDataAtTime(String uid, long time) {
        // time is the local start of the day in milliseconds. The window goes through
        // genGetLatestSql in seconds over [time, time + 24h], both ends included, so only the
        // latest reading per time point is set on the result.
        DailyData data = new DailyData();
        data.setDate(time);
        if (StringUtils.isEmpty(uid)) {
            return data;
        }
        //条件
        StringBuffer sb = new StringBuffer();
        ArrayList<String> selectionArgs = new ArrayList<String>();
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
                            int idIndex = cursor.getColumnIndex("_id");
                            long id = 0;
                            if (idIndex > -1) {
                                id = cursor.getLong(idIndex);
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
        // Same windows as the day-grouped queryTableData: isNextPage reads the days before time,
        // with time itself left out; otherwise it reads time plus days, both ends included. The
        // result is a flat list, oldest first, with children attached.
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
        Cursor cursor = resolver.query(DataTable.AUTHORITY_URI, null, whereBuilder.toString(), new String[]{uid}, orderByBuilder.toString());
        while (cursor != null && cursor.moveToNext()) {
            ModelData data = new ModelData();
            data.getValuesFromCursor(cursor);
            mDatas.add(data);
        }
        cursor.close();
        fillChildren(mDatas);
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
        // Latest reading per day and time point in [minTime, maxTime], oldest first, with children
        // attached. The bounds go straight to genGetLatestSql, so they must be seconds. Rows that
        // ModelData.fromCursor cannot build are skipped.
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
        fillChildren(mDatas);
        return mDatas;
    }


    /**
     * 通过时间段查找最大或最小（非0）的upId
     */
    public long queryUpIdByData(String uid, long rangeMin, long rangeMax, boolean max) {

        // Gives the largest, or the smallest non-zero, _upId of uid with data_time in [rangeMin,
        // rangeMax), the bounds pasted in as given. For example, upIds 0, 5 and 9 give 9 for max
        // and 5 for min. Gives 0 when no row comes back.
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
        // The temporary user's sn serves as the uid. True when that uid has at least one
        // non-deleted row. No temporary user, or one without an sn, gives false.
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
        // Writes the main row matched by uid and did. When a row changed, the record's drug, food
        // and sport rows are deleted and re-inserted from its lists, with each id reset so every
        // child is stored as a new row. Extras are not touched here. Returns the row count, or the
        // new id when the record had to be inserted, or -1 for null.
        if (data != null) {
            StringBuilder sb = uidDidCondition(data);
            ContentResolver resolver = context.getContentResolver();
            long result = resolver.update(DataTable.AUTHORITY_URI, data.getValues(), sb.toString(), null);

            if (result > 0) {//更新成功
                // 更新药
                ModelDrug delete = new ModelDrug();
                delete.setUid(data.getUid());
                delete.setDid(data.getDid());
                delete.setToType(ToType.To_Data);
                // With id 0 and type To_Data, deleteDrug removes every data-linked drug of the
                // record before the list is written back.
                deleteDrug(delete);

                for (ModelDataBase tmp : data.getDrugList()) {
                    ModelDrug obj = (ModelDrug) tmp;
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
                // No stored row matched, so a record that is not flagged deleted is inserted
                // instead. Since no row holds this uid and did, insertData finds the did free and
                // keeps it. A flagged record is neither inserted nor updated, and the result stays
                // 0.
                if (!data.isDeleted()) {
                    // 本地无该数据，插入该数据
                    result = insertData(data, false);
                    data.setId(result);
                }
            }
            // Broadcast code 12 goes out whenever the flag is set, even when nothing was written.
            if (isBroadcast) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", data);
                UIBroadcastReceiver.sendBroadcast(context, 12, bundle);
            }
            return result;
        }
        return -1;
    }


    /**
     * 更新DataInfo(根据UID)
     */
    public long updateDataInfo(DataInfoBean data) {
        // Updates the info row matched by the bean's uid, writing all its values. Gives the row
        // count, or -1 for null.
        if (data != null) {
            String uid = data.getUid();
            ContentResolver resolver = context.getContentResolver();
            return resolver.update(DataInfoTable.AUTHORITY_URI, data.getValues(), "uid = ?", new String[]{String.valueOf(uid)});
        }
        return -1;
    }


    /**
     * 更新DataInfo最小时间(根据UID)
     */
    public long updateDataInfoMInTime(DataInfoBean data) {
        // Writes only miniDataTime, so the other columns of the row keep their stored values.
        if (data != null) {
            String uid = data.getUid();
            ContentValues values = new ContentValues();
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
        // Sets or clears the modified flag of one row by _id. queryModifiedData selects the rows
        // whose flag reads 1. True when a row was updated.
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
        // A stored extra (id > 0) is updated by its uid and did, not by _id. An unsaved extra is
        // inserted unless it is flagged deleted. An unsaved, deleted extra gives -1 with no write.
        if (extra != null) {
            if (extra.getId() > 0) {
                ContentResolver resolver = context.getContentResolver();
                return resolver.update(DataExtraTable.AUTHORITY_URI, extra.getValues(), appendUidDid((StringBuilder) null, (ModelDataBase) extra).toString(), null);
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
        // Updates by _id, pasted into the text. Gives the row count, or -1 for a null or unsaved
        // guess.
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
        // Rewrites all of the user's intervals: reads them, hard-deletes them, adds item, merges
        // the list through NetworkUtils.mergTimeInterval, and inserts the result row by row. These
        // are separate provider calls, not one batch. item must be non-null, since its uid drives
        // every step.
        List<ModelInterval> list = getIntervalList(item.getUid());
        if (!list.isEmpty()) {
            deleteByUid(item.getUid());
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
        // Locks on the shared application context, so two updateSettings calls on this instance do
        // not interleave. Broadcast code 18 goes out only when a row was updated. Returns the row
        // count, or -1 for null settings.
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

}
