package com.mirelor.data.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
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
import com.mirelor.data.db.bean.DataTypeBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataExtra;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ModelDataDao {

    /**
     * parserCursor is called with the cursor already moved onto a row.
     */
    public interface CursorParser {
        void parserCursor(Cursor cursor);
    }

    public static final int ONE_THOUSAND = 1000;
    /**
     * 每次获取的界限
     */
    private static final int QUERY_COUNT = 500;
    public static final String SQL_AND = "=? AND ";
    private static final String TAG = "com.mirelor.data.db.b";
    private static ModelDataDao sSingleton;
    private Context context;

    private ModelDataDao(Context context) {
        this.context = context;
    }

    private long insertBase(Uri uri, ModelDataBase model) {

        long insertId = -1;
        // Returns -1 when there is nothing to insert or no uri comes back. The model's id is set
        // only when the returned uri parses to an id.
        if (null == model || null == model.getValues()) {
            return insertId;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(uri, model.getValues());
        if (insertUri != null) {
            try {
                insertId = ContentUris.parseId(insertUri);
                model.setId(insertId);
            } catch (Exception exc) {
                Logger.printThrowable(exc);
            }
        }
        return insertId;
    }

    private String uidDidSelection() {
        return "uid" + " = ?  AND " + "did" + " = ? ";
    }

    /**
     * Returns true at once when both lists are empty, so no batch is sent.
     */
    public boolean applyBatch(List<ModelDataBase> list, Uri uri, List<ModelData> deleteList) {

        if (list.isEmpty() && deleteList.isEmpty()) {
            return true;
        }
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            for (ModelData d : deleteList) {
                ops.add(ContentProviderOperation.newDelete(uri).withSelection(uidDidSelection(),
                        new String[]{
                                d.getUid(),
                                d.getDid()
                        }).build());
            }
            ContentResolver resolver = context.getContentResolver();
            // Deletes run as their own batch before the inserts, so rows with the same uid and did
            // are cleared before the new ones go in. If the inserts fail, the deletes are not
            // rolled back.
            resolver.applyBatch("com.mirelor.oversea.two", ops);

            ops.clear();
            for (ModelDataBase d : list) {
                ops.add(ContentProviderOperation.newInsert(uri).withValues(d.getValues()).build());
            }
            ContentProviderResult[] results = resolver.applyBatch("com.mirelor.oversea.two", ops);
            // Every operation in this batch is an insert, so results[i] belongs to list.get(i). A
            // result with a null uri or an id <= 0 fails the whole call.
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

    private void splitChildren(
            ModelData data,
            List<ModelDataBase> dataExtraList,
            List<ModelDataBase> foodList,
            List<ModelDataBase> drugList,
            List<ModelDataBase> sportList) {
        dataExtraList.add(data.getExtra());
        // Each child gets its parent's uid and did, so it can later be found and deleted by the
        // same pair. The extra is added as-is.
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
     * inserted. Returns false if the check below finds a result without a positive id, or if the
     * batch throws.
     */
    public boolean applyBatch(final List<ModelData> list, boolean isUpdate) {
        try {
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();
            List<ModelDataBase> dataExtraList = new ArrayList<>();
            List<ModelDataBase> foodList = new ArrayList<>();
            List<ModelDataBase> drugList = new ArrayList<>();
            List<ModelDataBase> sportList = new ArrayList<>();

            // Main-table operations must stay at the front of ops so that results[i] matches
            // list.get(i) in the check below.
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
            for (int i = 0; i < list.size(); i++) {
                final ModelData d = list.get(i);
                splitChildren(d, dataExtraList, foodList, drugList, sportList);
            }
            // In update mode the old extra, food, drug and sport rows of each record are deleted
            // before the new ones are inserted. All of this runs in the same batch, so the inserts
            // below replace the children rather than add to them.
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
            // Only the first list.size() results are checked; these belong to the main-table
            // operations, which were added to ops first. The child deletes and inserts that follow
            // are not checked.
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

        // With dataChange at 0, the bound is exactly the setting: a high after-meal limit of 10.0
        // gives value > 10.0. When high is false, the clause matches values below the low limit.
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

    private String sumExpression(String column) {
        StringBuilder expression = new StringBuilder();
        expression.append(" SUM ( ");
        expression.append(column);
        // The sum is aliased s, so callers read the result column by that name.
        expression.append(" ) AS s");

        return expression.toString();
    }

    private StringBuilder dateRangeClause(long begin, long end) {
        StringBuilder clause = new StringBuilder();
        clause.append("uid");
        clause.append("=? AND ");
        clause.append("deleted");
        clause.append(" = 0 AND ");
        clause.append("data_time");
        clause.append(" >= ");
        // data_time is stored in seconds and begin/end arrive in milliseconds. Integer division
        // truncates, so 86400999 ms becomes 86400.
        clause.append(begin / 1000); // 时间戳以秒单位(form start of epoch)
        clause.append(" AND ");
        clause.append("data_time");
        clause.append(" <= ");
        clause.append(end / 1000);
        clause.append(" AND ");
        clause.append("value");
        // Only values from 1.1 to 33.4 inclusive count, and rows flagged deleted are skipped. uid
        // is left as a ? placeholder.
        clause.append(" >= 1.1 AND ");
        clause.append("value");
        clause.append(" <= 33.4 ");
        return clause;
    }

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

        // A null dataType leaves only the uid, date and value limits. A type not listed below adds
        // no time_point filter either.
        if (null == dataType) {
            return builder;
        }
        // Before-meal here covers only lunch and supper. Breakfast-before is matched by
        // DataTypeLimosis.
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
     * Unlike the other date clauses, this one has no deleted or value filter.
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

    private StringBuilder appendUidDidList(StringBuilder builder, List<ModelData> dataList) {
        if (builder == null) {
            builder = new StringBuilder();
        }
        // dataList must not be empty. Only the first record's uid is used, so all records are
        // expected to share it. For dids a, b the result is uid = 'u' AND ( did = 'a' or did = 'b'
        // ).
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

    private ArrayList<ModelDataBase> queryChildren(Uri uri, StringBuilder where, ModelData data, boolean flag,
            Class<? extends ModelDataBase> clazz) {
        ArrayList<ModelDataBase> result = new ArrayList<>();
        Cursor cursor = getCursorByModelData(uri, null, data, flag);
        if (cursor != null) {
            // Rows whose model class cannot be instantiated are logged and skipped, not returned.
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

    private HashMap<String, ArrayList<ModelDataBase>> queryChildren(Uri uri, StringBuilder where, List<ModelData> dataList,
            boolean flag, Class<? extends ModelDataBase> clazz) {
        HashMap<String, ArrayList<ModelDataBase>> result = new HashMap<>();
        if (dataList == null || dataList.size() == 0) {
            return result;
        }
        // Every did is seeded with an empty list, so each record gets a non-null list even when no
        // child rows exist. Each row from the cursor must carry a did from dataList, or result.get
        // returns null. Records that share a did share one list.
        for (ModelData data : dataList) {
            result.put(data.getDid(), new ArrayList<ModelDataBase>());
        }
        new ArrayList<ModelDataBase>();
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

    private void parseFirst(Cursor cursor, CursorParser parser) {
        if (cursor == null || parser == null) {
            return;
        }
        try {
            // Only the first row is parsed. The cursor is closed even if the parser throws.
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
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        int size = dataList.size();
        // Larger lists are split into sublists of QUERY_COUNT, and each is filled by a recursive
        // call. For example, size 1200 gives [0,500), [500,1000) and [1000,1200). The return
        // inside the loop keeps the whole list from also being queried in one go.
        if (size > QUERY_COUNT) {
            int start = 0;
            int end = QUERY_COUNT;
            while (true) {
                fillChildren(dataList.subList(start, end));
                if (end >= size) {
                    return;
                }
                start = end;
                end = Math.min(end + QUERY_COUNT, size);
            }
        }
        // All four maps are keyed by did. A record with no extra row gets a null extra. Records
        // with no food, sport or drug rows get the empty lists seeded in queryChildren.
        HashMap<String, ModelDataExtra> extraMap = queryExtra(dataList);
        HashMap<String, ArrayList<ModelDataBase>> foodMap = queryFood(dataList, false);
        HashMap<String, ArrayList<ModelDataBase>> sportMap = querySport(dataList, false);
        HashMap<String, ArrayList<ModelDataBase>> drugMap = queryDrug(dataList, false);
        for (ModelData data : dataList) {
            data.setExtra(extraMap.get(data.getDid()));
            data.setFoodList(foodMap.get(data.getDid()));
            data.setSportList(sportMap.get(data.getDid()));
            data.setDrugList(drugMap.get(data.getDid()));
        }
    }

    private String nightClause(ModelDataSettings settings, boolean high) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;
        builder.append(" ( ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Night.getPointId());
        builder.append(" AND ");
        // When high is true, this matches night values above getHighNight(); when false, values
        // below getLowNight().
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

        // This removes the user's interval rows outright; no deleted flag is set.
        context.getContentResolver().delete(DataContract.IntervalTable.AUTHORITY_URI, "uid = ?",
                new String[]{String.valueOf(uid)});
    }

    private String breakfastBeforeClause(ModelDataSettings settings, boolean less) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;
        builder.append(" ( ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Breakfast_Before.getPointId());
        builder.append(" AND ");
        // When less is true, this matches breakfast-before values above getHighBeforeMeal(); when
        // false, values below getLowBeforeMeal().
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

    private String dawnClause(ModelDataSettings settings, boolean less) {
        StringBuilder builder = new StringBuilder();
        double dataChange = 0;
        builder.append(" ( ");
        builder.append("time_point");
        builder.append(" = ");
        builder.append(TimePoint.Time_Dawn.getPointId());
        builder.append(" AND ");
        // When less is true, this matches dawn values above getHighDawn(); when false, values
        // below getLowDawn().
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

        // Lunch and supper before-meal values use the same before-meal limits as breakfast.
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
        // The inner ordering depends on the API level. In both cases the outer GROUP BY makes one
        // group per local calendar day and time_point, and HAVING keeps a group only if its row
        // has that group's latest data_time.
        if(Build.VERSION.SDK_INT < 16){
        	  sb.append("data_time");
              sb.append(" ASC, ");
              sb.append("_id");
              sb.append(" ASC ");
        }else{
        	  sb.append("_id");
              sb.append(" DESC ");
        }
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

        // These three arguments fill the three ? placeholders, in order: uid, then the two BETWEEN
        // bounds. Nothing is appended when uid is null.
        arrayList.add(uid);
        arrayList.add(String.valueOf(timeStart));
        arrayList.add(String.valueOf(timeEnd));
    }

    public static ModelDataDao getInstance(Context context) {
        if (sSingleton == null) {
            // Double-checked creation. The application context is stored, so no Activity is held
            // for the process lifetime. While no instance exists, a null context makes this return
            // null.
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

    public long deleteData(ModelData data, boolean sendBroadcast) {
        // Returns -1 for a null record or one that has no positive id.
        if (data == null || data.getId() <= 0) {
            return -1;
        }
        // This is a soft delete: the record is updated with its deleted flag set, not removed. The
        // child lists are emptied first. The extra is marked deleted, and the broadcast sent, only
        // when the update reports a changed row.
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

    public long deleteDrug(ModelDrug drug) {
        // The clause is left open with a trailing AND, to be completed with further conditions.
        StringBuilder where = new StringBuilder();
        where.append("to_type");
        where.append(" = ");
        where.append(drug.getToType().getTypeId());
        where.append(" AND ");
        return deleteModelDataBase(DataContract.DrugTable.AUTHORITY_URI, where, drug);
    }

    public long deleteExtra(ModelDataExtra extra) {
        // Returns -1 for a null extra or one that has no positive id. Otherwise the extra is only
        // flagged deleted through an update.
        if (extra == null || extra.getId() <= 0) {
            return -1;
        }
        extra.setDeleted(true);
        return updateExtra(extra);
    }

}
