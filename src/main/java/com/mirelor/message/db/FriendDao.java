/*
 * Reads and writes the friends table through the ContentResolver at
 * FriendContract.FriendsTable.AUTHORITY_URI, turning rows into ModelFriend objects with
 * getValuesFromCursor and writing them back with getValues. Each per-user query is scoped by the
 * owning user's uid bound as a selection argument. Most queries can also add a friend_type filter,
 * where FriendType.MAXIMUM means no type filter. Callers reach it through a lazily created
 * singleton that holds the application context. When a friend row is inserted or updated, the name
 * and a head-image URI are pushed to the MessagerManager client cache, and deleteFriend and
 * deleteFriendNotStranger also remove the matching FRIEND notice through NoticeDao.
 */
package com.mirelor.message.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;

/**
 * 描述：好友关系表的数据访问
 */
public class FriendDao {
    private final int retryLimit = 11;
    /**
     * Application context set once by getInstance; used for every ContentResolver call and for the
     * NoticeDao and MessagerManager lookups.
     */
    private Context context;
    /**
     * Stays null until getInstance is called with a non-null context; after that the same instance
     * is returned whatever context is passed.
     */
    private static FriendDao sSingleton = null;

    private FriendDao(Context context) {
        this.context = context;
    }

    /**
     * Double-checked creation under the class lock; if no instance exists yet and ctx is null,
     * this returns null, so a first caller must pass a context. The application context is stored
     * so the singleton outlives any Activity it was created from.
     */
    public static FriendDao getInstance(Context ctx) {
        if (sSingleton == null) {
            synchronized (FriendDao.class) {
                if ((sSingleton == null) && (null != ctx)) {
                    sSingleton = new FriendDao(ctx.getApplicationContext());
                }
            }
        }
        return sSingleton;
    }

    /**
     * 描述：删除所有好友关系
     */
    public void deleteAllFriend() {
        // Null selection and arguments mean every row is deleted, for all uids, not only one
        // user's.
        context.getContentResolver().delete(FriendContract.FriendsTable.AUTHORITY_URI, null, null);
    }

    /**
     * 描述：获取医生
     *
     * @param uid 所属用户id
     * @return 第一个医生
     */
    public ModelFriend getDoctor(String uid) {
        // Empty or null uid returns null without touching the provider.
        if (StringUtils.isEmpty(uid)) return null;

        ModelFriend friend;
        Cursor cursor = null;
        // Only uid is bound as an argument; deleted = 0 and the doctor type id are appended as
        // literals, giving "uid = ? AND deleted = 0 AND friend_type = <doctor id>".
        StringBuilder where = new StringBuilder();

        where.append("uid").append(" = ? AND ")
                .append("deleted").append(" = 0 AND ")
                .append("friend_type").append(" = ").append(FriendType.DOCTOR.getTypeId());
        try {
            cursor = context.getContentResolver().query(
                    FriendContract.FriendsTable.AUTHORITY_URI,
                    null, where.toString(), new String[]{
                    uid
            }, null);

            if (null != cursor) {
                // The loop returns on the first row; with no sort order given, which doctor counts
                // as first is whatever order the provider returns.
                while (cursor.moveToNext()) {
                    friend = new ModelFriend();
                    friend.getValuesFromCursor(cursor);
                    return friend;
                }
            }
        } catch (Exception e) {
            // Any provider or cursor error is logged and the method falls through to return null,
            // the same result as no match.
            Logger.printThrowable(e);
        } finally {
            // The finally block closes the cursor even on the early return from inside the loop.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 描述：是否有医生
     *
     * @param uid 所属用户id
     * @return 是否有医生
     */
    public boolean haveDoctor(String uid) {
        // Uses the same selection as getDoctor, so the two methods agree on whether a non-deleted
        // doctor-type row exists.
        if (StringUtils.isEmpty(uid)) return false;

        Cursor cursor = null;
        boolean haveDoctor = false;
        StringBuilder where = new StringBuilder();
        where.append("uid").append(" = ? AND ")
                .append("deleted").append(" = 0 AND ")
                .append("friend_type").append(" = ").append(FriendType.DOCTOR.getTypeId());
        try {
            cursor = context.getContentResolver().query(
                    FriendContract.FriendsTable.AUTHORITY_URI,
                    null, where.toString(), new String[]{
                    uid
            }, null);

            if (null != cursor) {
                // moveToNext is true exactly when at least one row matched; a null cursor or an
                // exception leaves the answer false.
                haveDoctor = cursor.moveToNext();
            }

        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return haveDoctor;
    }


    /**
     * 描述：获取家庭成员
     *
     * @param uid 所属用户id
     * @return 家庭成员
     */
    public ArrayList<ModelFriend> queryFamilys(String uid, FriendType type) {
        ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();

        // Only null is rejected here; an empty uid is still queried and simply matches nothing
        // unless rows have an empty uid.
        if (uid == null) return list;

        StringBuilder where = new StringBuilder();
        where.append("uid")
                .append(" = ? ");

        // MAXIMUM works as "all types": any other type appends its id as a literal friend_type
        // filter, so type must not be null or getTypeId is called on null.
        if (type != FriendType.MAXIMUM) {
            where.append(" AND ")
                    .append("friend_type")
                    .append(" = ")
                    .append(type.getTypeId());
        }

        StringBuilder orderBy = new StringBuilder();

        // Rows come back sorted by friend_type ascending, then name descending; the in-memory
        // filter below keeps that order.
        orderBy
                .append("friend_type").append(",")
                .append("name").append(" DESC ");

        Cursor cursor = null;

        //查询
        cursor = context.getContentResolver().query(FriendContract.FriendsTable.AUTHORITY_URI,
                null, where.toString(), new String[]{uid}, orderBy.toString());
        // A null cursor yields an empty list; there is no try/finally here, so an exception while
        // reading propagates to the caller.
        if (null != cursor) {

            //遍历
            while (cursor.moveToNext()) {
                ModelFriend friend = new ModelFriend();
                friend.getValuesFromCursor(cursor);
                // The family flag is not part of the SQL, so non-family rows are dropped after
                // each row is read.
                if (!friend.isFamily())
                    continue;
                list.add(friend);
            }

            cursor.close();
        }

        return list;
    }


    /**
     * 描述：获取除医生类型之外的所有好友
     *
     * @param uid 所属用户id
     * @return 好友
     */
    public ArrayList<ModelFriend> queryFriends(String uid) {
        ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();

        if (uid == null) return list;

        // Despite the variable name, this holds the DOCTOR type id, so the selection below keeps
        // every type except doctor-type rows.
        int strangerType = FriendType.DOCTOR.getTypeId();
        StringBuilder orderBy = new StringBuilder();

        // Sort is friend_type then name, both ascending.
        orderBy
                .append("friend_type").append(",")
                .append("name");

        Cursor cursor = null;

        //查询
        cursor = context.getContentResolver().query(FriendContract.FriendsTable.AUTHORITY_URI,
                null, "uid" + " = ? " + " AND "
                        + "friend_type" + " != " + strangerType,
                new String[]{uid}, orderBy.toString());
        if (null != cursor) {

            //遍历
            while (cursor.moveToNext()) {
                ModelFriend friend = new ModelFriend();
                friend.getValuesFromCursor(cursor);
                list.add(friend);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * 描述：获取指定类型中除了家属之外的好友
     *
     * @param uid 所属用户id
     * @return 好友
     */
    public ArrayList<ModelFriend> queryFriends(String uid, FriendType type) {
        ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();

        if (uid == null) return list;

        StringBuilder where = new StringBuilder();
        where.append("uid")
                .append(" = ? ");

        // Same type rule as queryFamilys: MAXIMUM adds no friend_type filter.
        if (type != FriendType.MAXIMUM) {
            where.append(" AND ")
                    .append("friend_type")
                    .append(" = ")
                    .append(type.getTypeId());
        }

        StringBuilder orderBy = new StringBuilder();

        // Sort keys are friend_type ascending, then is_doctor and is_family descending so flagged
        // rows come first within a type, then name descending.
        orderBy
                .append("friend_type").append(",")
                .append("is_doctor").append(" DESC")
                .append(",")
                .append("is_family").append(" DESC")
                .append(",")
                .append("name").append(" DESC");

        Cursor cursor = null;

        //查询
        cursor = context.getContentResolver().query(FriendContract.FriendsTable.AUTHORITY_URI,
                null, where.toString(), new String[]{uid}, orderBy.toString());
        if (null != cursor) {

            //遍历
            while (cursor.moveToNext()) {
                ModelFriend friend = new ModelFriend();
                friend.getValuesFromCursor(cursor);
                // Family members are skipped here, the reverse of queryFamilys.
                if (friend.isFamily())
                    continue;

                //医生优先显示
                if (friend.getFriendType() == FriendType.DOCTOR) {
                    // Doctor-type rows are inserted at index 0, so they lead the list but in
                    // reverse cursor order; cursor D1, A, D2 gives list D2, D1, A.
                    list.add(0, friend);
                } else {
                    list.add(friend);
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * 描述：获取用户的所有好友关系
     *
     * @param uid 所属用户id
     * @return 好友
     */
    public ArrayList<ModelFriend> queryFriendsBySn(String uid) {
        // Returns every row for the uid with no type filter and no in-memory filtering; null uid
        // gives an empty list.
        ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();

        if (uid == null) return list;

        StringBuilder orderBy = new StringBuilder();

        // Same keys as queryFriends(uid, type) except name is ascending here.
        orderBy
                .append("friend_type").append(",")
                .append("is_doctor").append(" DESC")
                .append(",")
                .append("is_family").append(" DESC")
                .append(",")
                .append("name");

        Cursor cursor = null;

        //查询
        cursor = context.getContentResolver().query(FriendContract.FriendsTable.AUTHORITY_URI,
                null, "uid" + " = ? ", new String[]{uid}, orderBy.toString());
        if (null != cursor) {

            //遍历
            while (cursor.moveToNext()) {
                ModelFriend friend = new ModelFriend();
                friend.getValuesFromCursor(cursor);
                list.add(friend);
            }

            cursor.close();
        }

        return list;
    }

    /**
     * 描述：获取家属和好友
     *
     * @param uid  所属用户id
     * @param type 好友类型
     * @return 好友
     */
    public ArrayList<ModelFriend> queryFriendsContainFramily(String uid, FriendType type) {
        ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();

        if (uid == null) return list;

        StringBuilder where = new StringBuilder();
        where.append("uid")
                .append(" = ? ");

        // MAXIMUM again means no friend_type filter.
        if (type != FriendType.MAXIMUM) {
            where.append(" AND ")
                    .append("friend_type")
                    .append(" = ")
                    .append(type.getTypeId());
        }

        StringBuilder orderBy = new StringBuilder();

        orderBy
                .append("friend_type").append(",")
                .append("is_doctor").append(" DESC")
                .append(",")
                .append("is_family").append(" DESC")
                .append(",")
                .append("name").append(" DESC");

        Cursor cursor = null;

        //查询
        cursor = context.getContentResolver().query(FriendContract.FriendsTable.AUTHORITY_URI,
                null, where.toString(), new String[]{uid}, orderBy.toString());
        // Unlike queryFriends(uid, type), family rows are kept; only the doctor-first reordering
        // is applied.
        if (null != cursor) {

            //遍历
            while (cursor.moveToNext()) {
                ModelFriend friend = new ModelFriend();
                friend.getValuesFromCursor(cursor);

                //医生优先显示
                if (friend.getFriendType() == FriendType.DOCTOR) {
                    // Same head-insertion as queryFriends(uid, type): doctor-type rows end up
                    // first, in reverse of their cursor order.
                    list.add(0, friend);
                } else {
                    list.add(friend);
                }
            }

            cursor.close();
        }

        return list;
    }

    /**
     * 描述：排除 医生和家庭成员
     *
     * @param uid  所属用户id
     * @param type 好友类型
     * @return 好友
     */
    public ArrayList<ModelFriend> queryFriendsNotDoctor(String uid, FriendType type) {
        ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();

        if (uid == null) return list;

        StringBuilder where = new StringBuilder();
        where.append("uid")
                .append(" = ? ");

        if (type != FriendType.MAXIMUM) {
            where.append(" AND ")
                    .append("friend_type")
                    .append(" = ")
                    .append(type.getTypeId());
        }

        StringBuilder orderBy = new StringBuilder();

        orderBy
                .append("friend_type").append(",")
                .append("is_doctor").append(" DESC")
                .append(",")
                .append("is_family").append(" DESC")
                .append(",")
                .append("name").append(" DESC");

        Cursor cursor = null;

        //查询
        cursor = context.getContentResolver().query(FriendContract.FriendsTable.AUTHORITY_URI,
                null, where.toString(), new String[]{uid}, orderBy.toString());
        if (null != cursor) {

            //遍历
            while (cursor.moveToNext()) {
                ModelFriend friend = new ModelFriend();
                friend.getValuesFromCursor(cursor);

                //非 医生和家庭成员
                if ((friend.isFamily() || friend.isDoctor())) {
                    continue;
                } else {
                    list.add(friend);
                }
            }

            cursor.close();
        }

        return list;
    }


    /**
     * 描述：查询好友关系经历过的最大的版本号
     *
     * @param uid  所属用户id
     * @param type 好友类型
     * @return 最大版本号，没有则为-1
     */
    public int queryMaxVersionNOtInFriend(String uid, FriendType type) {
        // Stays -1 when uid is null or the cursor returns no row.
        int max = -1;

        if (uid == null) return max;

        StringBuilder where = new StringBuilder();
        where.append("uid")
                .append(" = ? ");

        //不同的类型查询版本号从 关系表的特定列来查询
        switch (type) {
            case DOCTOR:
                where.append(" AND ")
                        .append("is_doctor")
                        .append(" = ").append("1");
                break;
            case STRANGER:
                where.append(" AND ")
                        .append("friend_type")
                        .append(" = ").append(FriendType.STRANGER.getTypeId());
                break;
            case RECOMMANDFRIEND:
                where.append(" AND ")
                        .append("friend_type")
                        .append(" = ").append(FriendType.RECOMMANDFRIEND.getTypeId());
                break;
            default:
                where.append(" AND ")
                        .append("is_doctor")
                        .append(" <>").append("1");

                where.append(" AND ")
                        .append("friend_type")
                        .append(" <>").append(FriendType.STRANGER.getTypeId());

                where.append(" AND ")
                        .append("friend_type")
                        .append(" <>").append(FriendType.RECOMMANDFRIEND.getTypeId());
                break;
        }

        // An aggregate expression as the only projected column makes the provider return one row,
        // read below at column index 0.
        String[] columns = new String[]{
                "MAX(version)"
        };

        Cursor cursor = null;

        //查询
        try {

            // There is no catch here, so a provider exception reaches the caller; the finally
            // block still closes the cursor.
            cursor = context.getContentResolver().query(FriendContract.FriendsTable.AUTHORITY_URI,
                    columns, where.toString(), new String[]{uid}, null);
            if (null != cursor && cursor.moveToNext()) {
                max = cursor.getInt(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return max;
    }

    /**
     * 描述：获取所有陌生人
     *
     * @param uid 所属用户id
     * @return 陌生人
     */
    public ArrayList<ModelFriend> queryStranger(String uid) {
        ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();

        if (uid == null) return list;

        // Request flag and type are passed as bound string arguments, both "1", rather than
        // appended literals or the STRANGER type id.
        StringBuilder where = new StringBuilder();

        //查询条件：uid为指定用户，request请求状态为1且类型为陌生人
        where.append("uid")
                .append(" = ? ")
                .append(" AND ")
                .append("request")
                .append(" = ?")
                .append(" AND ")
                .append("friend_type")
                .append(" = ?");

        // As in the other list queries, a null cursor gives an empty list and read errors
        // propagate.
        Cursor cursor = null;

        //查询
        cursor = context.getContentResolver().query(
                FriendContract.FriendsTable.AUTHORITY_URI,
                null,
                where.toString(),
                new String[]{
                        uid,//uid
                        String.valueOf(1),//请求（主动方）
                        String.valueOf(1)//陌生人
                },
                null);

        //处理结果
        if (null != cursor) {

            //遍历
            while (cursor.moveToNext()) {
                ModelFriend friend = new ModelFriend();
                friend.getValuesFromCursor(cursor);
                list.add(friend);
            }

            cursor.close();
        }

        return list;
    }


    /**
     * Finds the FRIEND notice keyed by the friend's uid and did and deletes it if one exists; a
     * null NoticeDao or no matching notice leaves everything unchanged.
     */
    private void deleteFriendNotice(ModelFriend friend) {
        //删除通知
        NoticeDao noticeDao = NoticeDao.getInstance(context);
        if (null != noticeDao) {
            ModelSettingNotice noticeBean = noticeDao.queryNotice(friend.getUid(), friend.getDid(), NoticeType.FRIEND);
            if (null != noticeBean) {
                noticeDao.deleteNotice(noticeBean);
            }
        }
    }


    /**
     * 描述：删除指定好友关系
     *
     * @param friend 指定关系
     * @return 删除数量
     */
    public long deleteFriend(ModelFriend friend) {
        // Returns -1 for a null friend, otherwise the count reported by the provider, which may be
        // 0.
        long ret = -1;

        if (null != friend) {
            String uid = friend.getUid();
            // String.valueOf below turns a null uid or did into the text "null" rather than
            // passing a null argument.
            String did = friend.getDid();

            //删除
            ret = context.getContentResolver()
                    .delete(
                            FriendContract.FriendsTable.AUTHORITY_URI,
                            "uid" + " = ? AND " + "did" + " = ?",
                            new String[]{String.valueOf(uid), String.valueOf(did)});

            // The notice is removed after the delete whatever the deleted count was.
            deleteFriendNotice(friend);
        }

        return ret;
    }

    /**
     * 描述：删除已不是陌生人且版本比本地新的好友
     *
     * @param friend 指定关系
     * @return 删除数量
     */
    public long deleteFriendNotStranger(ModelFriend friend) {
        long ret = -1;

        if (friend != null) {

            // Reads the stored row so the incoming friend can be compared against the local one.
            ModelFriend friendTemp = queryFriend(friend.getUid(), friend.getDid());
            //先通过查询，有该条friend记录，已经不是陌生人，版本大于本地

            if (friendTemp != null
                    && !(friendTemp.getFriendType().equals(FriendType.STRANGER))
                    && friend.getVersion() > friendTemp.getVersion()) {
                String uid = friend.getUid();
                String did = friend.getDid();
                //删除
                ret = context.getContentResolver()
                        .delete(
                                FriendContract.FriendsTable.AUTHORITY_URI,
                                "uid" + " = ? AND " + "did" + " = ?",
                                new String[]{String.valueOf(uid), String.valueOf(did)});

                deleteFriendNotice(friend);

            }
        }


        return ret;
    }

    /**
     * 描述：删除用户下所有好友，排除陌生人
     *
     * @param uid 用户id
     * @return 删除数量
     */
    public long deleteFriends(String uid) {
        long ret = -1;

        if (uid != null) {
            // Deletes every row of this uid except stranger-type rows; -1 means uid was null.
            int type = FriendType.STRANGER.getTypeId();

            //删除
            ret = context.getContentResolver()
                    .delete(
                            FriendContract.FriendsTable.AUTHORITY_URI,
                            "uid" + " = ? AND " + "friend_type"
                                    + " != " + type,
                            new String[]{uid});
        }

        return ret;
    }


    /**
     * 描述：删除用户下所有推荐好友
     *
     * @param uid 用户id
     * @return 删除数量
     */
    public long deleteRecommandFriends(String uid) {
        long ret = -1;

        if (uid != null) {
            // Deletes only recommended-friend rows of this uid; -1 means uid was null.
            int type = FriendType.RECOMMANDFRIEND.getTypeId();

            //删除
            ret = context.getContentResolver()
                    .delete(
                            FriendContract.FriendsTable.AUTHORITY_URI,
                            "uid" + " = ? AND " + "friend_type"
                                    + " = " + type,
                            new String[]{uid});
        }

        return ret;
    }


    /**
     * 描述：查询指定好友关系
     *
     * @param uid 所属用户id
     * @param did 好友的did
     * @return 找到的好友关系，找不到返回null
     */
    public ModelFriend queryFriend(String uid, String did) {
        // Returns null when either id is null, nothing matches, or any exception is raised, which
        // is only logged.
        ModelFriend friend = null;
        Cursor cursor = null;

        if (uid != null && did != null) {

            StringBuilder where = new StringBuilder();
            where.append("uid")
                    .append(" = ? AND ")
                    .append("did")
                    .append(" = ?");

            //查询
            try {
                cursor = context.getContentResolver().query(
                        FriendContract.FriendsTable.AUTHORITY_URI,
                        null, where.toString(), new String[]{uid, did}, null);

                // Only the first matching row is read; with no sort order, duplicates for one uid
                // and did are not told apart.
                if (cursor.moveToNext()) {
                    friend = new ModelFriend();
                    friend.getValuesFromCursor(cursor);
                }

            } catch (Exception e) {
                Logger.printThrowable(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        return friend;
    }

    /**
     * 描述：存在则更新好友关系，否则插入
     *
     * @param friend ModelFriend
     * @return 影响行数或新增一行的ID
     */
    public long updateFriendWithSn(ModelFriend friend) {
        // Returns -1 for a null friend; otherwise the updated row count, or the result of
        // insertFriend.
        long ret = -1;

        if (friend != null) {
            StringBuilder where = new StringBuilder();
            where.append("uid")
                    .append("  = ? AND ")
                    .append("did")
                    .append(" = ?");

            //尝试查询，然后决定是否要执行操作
            Cursor cursor = null;
            try {

                //查询
                cursor = context.getContentResolver().query(
                        FriendContract.FriendsTable.AUTHORITY_URI,
                        null,
                        where.toString(),
                        new String[]{
                                friend.getUid(),
                                friend.getDid()
                        },
                        null);

                // Update and query share the same selection and arguments, so the update targets
                // exactly the rows that the existence check found.
                if (cursor.moveToNext()) {

                    // All columns from getValues overwrite the stored row, then the message
                    // client's cached name and head URI for this did are refreshed.
                    ret = context.getContentResolver()
                            .update(
                                    FriendContract.FriendsTable.AUTHORITY_URI,
                                    friend.getValues(),
                                    where.toString(),
                                    new String[]{
                                            friend.getUid(),
                                            friend.getDid()
                                    });

                    //刷新MessageClient数据库中的用户信息
                    MessagerManager.getClient(context).refreshUserInfoCache(
                            friend.getDid(), friend.getName(), Uri.parse(UserApiUrls.getBaseHeadUrl(friend.getDid())));

                } else {
                    //查询不到，认为要执行insert操作
                    ret = insertFriend(friend);
                    friend.setId(ret);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // There is no catch, so a provider or cache-refresh exception reaches the caller; the
            // finally block still closes the cursor.
            return ret;
        }

        return ret;
    }


    /**
     * 描述：添加好友
     *
     * @param friend 好友关系
     * @return 数据库索引 新增一行的ID
     */
    public long insertFriend(ModelFriend friend) {
        long ret = -1;

        // An id other than 0 is taken as already stored, and insert is skipped with -1 returned.
        if (friend != null && friend.getId() == 0L) {
            Uri uri = context.getContentResolver().insert(
                    FriendContract.FriendsTable.AUTHORITY_URI,
                    friend.getValues());

            if (null != uri) {
                try {
                    // parseId reads the new row id from the end of the returned URI; if it throws,
                    // ret stays -1 and the id is not set.
                    ret = ContentUris.parseId(uri);
                    // The id is set before the cache refresh, so an error in the refresh is logged
                    // but the id and return value are kept.
                    friend.setId(ret);

                    //刷新MessageClient数据库中的用户信息
                    MessagerManager.getClient(context).refreshUserInfoCache(
                            friend.getDid(), friend.getName(), Uri.parse(UserApiUrls.getBaseHeadUrl(friend.getDid())));

                } catch (Exception e) {

                    Logger.printThrowable(e);
                }
            }
        }

        return ret;
    }


    /**
     * 描述：更新好友关系
     *
     * @param friend 好友关系
     * @return 影响行数
     */
    public long updateFriend(ModelFriend friend) {
        long ret = -1;
        // The lock is the friend object itself, so it only orders calls that share one ModelFriend
        // instance; two different objects for the same uid and did are not serialised.
        synchronized (friend) {

            if (friend != null) {
                //查询好友关系，然后决定是添加还是更新
                if (null != queryFriend(friend.getUid(), friend.getDid())) {

                    StringBuilder where = new StringBuilder();
                    where.append("uid")
                            .append("  = ? AND ")
                            .append("did")
                            .append(" = ?");

                    try {
                        // Updates by uid and did with all values of the friend, then refreshes the
                        // message client cache; errors are logged and ret stays -1.
                        ret = context.getContentResolver()
                                .update(
                                        FriendContract.FriendsTable.AUTHORITY_URI,
                                        friend.getValues(),
                                        where.toString(),
                                        new String[]{friend.getUid(), friend.getDid()});

                        //刷新MessageClient数据库中的用户信息
                        MessagerManager.getClient(context).refreshUserInfoCache(
                                friend.getDid(), friend.getName(), Uri.parse(UserApiUrls.getBaseHeadUrl(friend.getDid())));

                    } catch (Exception e) {
                        Logger.printThrowable(e);
                    }
                } else {
                    // A null did skips the insert and leaves -1; otherwise insertFriend's result,
                    // including -1, becomes the friend's id.
                    if (friend.getDid() != null) {
                        ret = insertFriend(friend);
                        friend.setId(ret);
                    }
                }
            }
        }

        return ret;
    }
}
