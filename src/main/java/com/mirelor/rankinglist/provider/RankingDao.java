/*
 * Wraps content-resolver calls on the ranking URI to insert, query, update and delete ModelRanking
 * rows, through a singleton created lazily on first use. Rows are matched by uid. updateRanking
 * works as an upsert: an entry without a database id is looked up by uid and then either inserted
 * or updated with the id it finds. Insert, update and delete all rely on getId to tell saved rows
 * from new ones.
 */
package com.mirelor.rankinglist.provider;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.logger.Logger;
import com.mirelor.rankinglist.bean.ModelRanking;

import java.util.ArrayList;

/**
 * <p>Description: 排名数据查询类.</p>
 *
 */
public class RankingDao {
    /**
     * 本类单例
     */
    private static RankingDao sSingleton;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 私有构造方法
     *
     * @param context
     */
    private RankingDao(Context context) {
        // Receives the application context from getInstance, so the singleton holds no activity.
        this.context = context;
    }

    /**
     * 获取RankingDao单例，如果是第一次获取则初始化Dao对象
     *
     * @param context 上下文
     * @return RankingDao
     */
    public static RankingDao getInstance(Context context) {
        // Creation is checked twice, the second time under the class lock. A null context on the
        // first call leaves the singleton null and returns null, and a later call with a context
        // can still create it.
        if (sSingleton == null) {
            synchronized (RankingDao.class) {
                if (sSingleton == null) {
                    if (context != null) {
                        sSingleton = new RankingDao(context.getApplicationContext());
                    }
                }
            }
        }
        return sSingleton;
    }

    /**
     * 删除排名数据
     *
     * @param modelRanking 在此传入需要删除的ModelRanking对象，如果为null我们执行全部删除操作。否则执行删除指定数据操作。
     * @return 操作结果。
     */
    public long deleteRanking(ModelRanking modelRanking) {
        int result;
        if (modelRanking != null) {
            // An unsaved entry (id 0 or below) is refused with -1 and the database is not touched.
            if (modelRanking.getId() <= 0) {
                return -1;
            }
            String uid = modelRanking.getUid();

            // Deletes every row sharing the entry's uid, not only the row with its id;
            // String.valueOf turns a null uid into the text "null".
            result = context.getContentResolver().delete(RankingContract.RankingUri.AUTHORITY_URI,
                    "uid = ?", new String[]{String.valueOf(uid)});
        } else {
            // A null argument deletes all ranking rows; the result is the number of rows removed.
            result = context.getContentResolver().delete(RankingContract.RankingUri.AUTHORITY_URI, null, null);
        }
        return result;
    }


    /**
     * 保存排名数据
     *
     * @param modelRanking ModelRanking对象，包含要保存的数据信息。
     * @return 插入的新数据的id。
     */
    public long insertRanking(ModelRanking modelRanking) {
        long id = -1;
        // Inserts only entries whose id is exactly 0; a null entry or one already carrying an id
        // returns -1.
        if (modelRanking != null && modelRanking.getId() == 0) {
            Uri uri = context.getContentResolver().insert(RankingContract.RankingUri.AUTHORITY_URI,
                    modelRanking.getValues());

            if (uri != null) {
                try {
                    // The new row id is parsed from the returned URI and written back into the
                    // entry, so a later updateRanking call takes the update branch.
                    id = ContentUris.parseId(uri);
                    modelRanking.setId(id);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
        return id;
    }

    /**
     * 按uid查询单条排名数据
     *
     * @param cid 要查询的uid
     * @return 最后一条匹配的ModelRanking，没有则为null
     */
    public ModelRanking queryRanking(String cid) {
        ModelRanking modelRanking = null;

        Cursor cursor = context.getContentResolver().query(RankingContract.RankingUri.AUTHORITY_URI, null,
                "uid = ?", new String[]{String.valueOf(cid)}, null);
        try {
            // Each matching row replaces the previous result, so when several rows share a uid the
            // last one read is returned, and null if none match.
            while (cursor.moveToNext()) {
                modelRanking = new ModelRanking();
                modelRanking.getValuesFromCursor(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return modelRanking;
    }

    /**
     * 查询排名数据
     *
     * @return ArrayList<ModelRanking >
     */
    public ArrayList<ModelRanking> queryRanking() {
        ArrayList<ModelRanking> modelRankings = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(RankingContract.RankingUri.AUTHORITY_URI, null, null, null, null);
        // A null cursor gives an empty list instead of failing.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ModelRanking modelRanking = new ModelRanking();
                    modelRanking.getValuesFromCursor(cursor);
                    modelRankings.add(modelRanking);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return modelRankings;
    }

    /**
     * 更新排名数据
     *
     * @param modelRanking ModelRanking对象，里面保存了更新需要的数据。
     * @return 数据库更新的条目数，插入时为新数据的id，否则为-1。
     */
    public long updateRanking(ModelRanking modelRanking) {
        if (modelRanking != null) {
            long id = modelRanking.getId();
            // Example: an entry with id 0 and uid "a" whose row exists with _id 5 receives id 5
            // and recurses once into the update branch; if no row exists, it is inserted and the
            // new id is returned.
            if (id == 0) {
                //如果id==0 说明更新的数据在数据库中没有保存,这里我们可以通过uid,来查询原始数据。只保存一条数据记录，更新操作时执行。
                ModelRanking queryModel = queryRanking(modelRanking.getUid());
                if (queryModel == null) {
                    return insertRanking(modelRanking);
                } else {
                    modelRanking.setId(queryModel.getId());
                    return updateRanking(modelRanking);
                }
            } else {
                String uid = modelRanking.getUid();
                // Both _id and uid must match, so an entry whose uid changed since it was saved
                // updates nothing and returns 0.
                return context.getContentResolver().update(RankingContract.RankingUri.AUTHORITY_URI, modelRanking.getValues(),
                        "_id = " + id + " AND uid = ?", new String[]{String.valueOf(uid)});
            }
        }
        // A null entry returns -1.
        return -1;
    }

}
