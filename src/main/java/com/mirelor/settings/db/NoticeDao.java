/*
 * Reads and writes a user's notice-reminder rows through the ContentResolver at the NoticeTable
 * authority URI, turning cursor rows into ModelSettingNotice objects with getValuesFromCursor and
 * writing them back with getValues. A row is found by uid, type and a key that depends on the
 * type: mobile for CONTACTS, did for FRIEND and email for EMAIL. Deletion is logical: a row keeps
 * existing with deleted set, and insertNotice and updateNotice look up an existing row by its key
 * so they can revive or reuse it instead of adding a duplicate. insertNotice and updateNotice call
 * each other, with id 0 meaning not stored yet; once a matching row's id is copied in, the call
 * ends in a provider update. Single-row lookups read only the first matching row, and every query
 * closes its cursor when one is returned.
 */
package com.mirelor.settings.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;

import java.util.ArrayList;

/**
 * 消息提醒表操作
 */
public class NoticeDao {
    /**
     * 应用程序上下文
     */
    private Context context;

    /**
     * Shared instance created lazily by getInstance; it stays null until a call passes a non-null
     * context.
     */
    private static NoticeDao sSingleton;

    /**
     * 私有构造，使用应用上下文
     */
    private NoticeDao(Context context) {
        // getInstance passes the application context here, so the instance does not keep the
        // caller's own context.
        this.context = context;
    }

    // 获取实例
    public static NoticeDao getInstance(Context context) {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (sSingleton == null) {
            synchronized (NoticeDao.class) {
                // A null context on the first call leaves the singleton unset, and the method then
                // returns null; once an instance exists, the context of later calls is ignored.
                if (sSingleton == null && context != null) {
                    sSingleton = new NoticeDao(context.getApplicationContext());
                }
            }
        }
        return sSingleton;
    }

    /**
     * 删除消息提醒数据，逻辑删除
     *
     * @param dao 要删除的消息提醒
     * @return 更新结果，失败返回 -1
     */
    public long deleteNotice(ModelSettingNotice dao) {
        // Id 0 means the row was never stored, so there is nothing to mark and -1 is returned.
        if (dao == null || dao.getId() == 0){
            return -1;
        }
        // Soft delete: the row stays with deleted set and notice cleared, so non-deleted lookups
        // and queryMessageNotice skip it, while the lookups used by insertNotice and updateNotice
        // can still find and reuse it; the result is updateNotice's count of updated rows.
        dao.setDeleted(true);
        dao.setNotice(false);
        return updateNotice(dao);
    }

    /**
     * 插入消息数据
     *
     * @param dao 消息提醒
     * @return 消息提醒id
     */
    public long insertNotice(ModelSettingNotice dao) {
        // Stays -1 when dao is null, when dao already has an id, or when the provider insert gives
        // no URI or the id cannot be parsed.
        long id = -1;
        // A non-zero id means the row is already stored; such rows must go through updateNotice
        // instead.
        if (dao == null || dao.getId() != 0)
            return id;
        ModelSettingNotice tempDao;
        // CONTACTS rows are keyed by uid and mobile; the lookup asks only for a deleted row, so a
        // revival happens instead of a second row for the same mobile.
        if (dao.getType() == NoticeType.CONTACTS) {

            // 如果mobile存在且已被删除，则恢复并更新，不插入
            tempDao = queryNotice(dao.getUid(), dao.getMobile(), true);
            if (tempDao == null) {
                // The dao's own did is kept if set; otherwise a new id tagged "C" is generated as
                // the first candidate.
                String da = dao.getDid() != null ? dao.getDid() : IdUtils.newIdWithTag("C");
                // did 已被占用时取下一个，直到不重复
                while (true) {
                    String uid = dao.getUid();
                    // The collision check filters only on uid and did, not type, so a did used by
                    // any notice of this user counts as taken.
                    String selection = "uid = ?" + " AND did = ? ";
                    Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                            new String[]{"did"},
                            selection,
                            new String[]{String.valueOf(uid), da},
                            null);
                    boolean flag = false;
                    // A returned row means the candidate is in use, so getNextID(da) becomes the
                    // next candidate and the query runs again; the loop stops at the first
                    // candidate with no match.
                    if (cursor.moveToNext()) {
                        flag = true;
                        da = IdUtils.getNextID(da);
                    }
                    cursor.close();
                    if (!flag)
                        break;
                }
                // The did chosen by the loop is stored on dao before the insert below writes
                // getValues().
                dao.setDid(da);
            } else {

                // 执行更新操作
                dao.setId(tempDao.getId());
                // Reviving copies the deleted row's id and did, so that updateNotice's where
                // clause, which must match _id, uid, did and type, hits that row; with id now
                // above 0, control takes the update branch at the end.
                dao.setDid(tempDao.getDid());
                dao.setDeleted(false);
            }
        } else if (dao.getType() == NoticeType.FRIEND) {
            // 如果user 和did存在且已被删除，则恢复并更新，不插入
            tempDao = queryNotice(dao.getUid(), dao.getDid(), dao.getType(), true);
            // FRIEND rows are keyed by uid, did and type, so no new did is generated or checked;
            // without a deleted match, did stays as the caller set it and a fresh row is inserted.
            if (tempDao != null) {

                // 执行更新操作
                dao.setId(tempDao.getId());
                dao.setDid(tempDao.getDid());
                dao.setDeleted(false);
            }
        } else if (dao.getType() == NoticeType.EMAIL) {

            // 如果email存在且已被删除，则恢复并更新，不插入
            tempDao = queryNoticeByEmail(dao.getUid(), dao.getEmail(), true);
            // Same steps as the CONTACTS branch, but keyed by email: with no deleted row, a did
            // that is free for this uid is chosen and a new row is inserted.
            if (tempDao == null) {
                String da = dao.getDid() != null ? dao.getDid() : IdUtils.newIdWithTag("C");
                // did 已被占用时取下一个，直到不重复
                while (true) {
                    String uid = dao.getUid();
                    String selection = "uid = ?" + " AND did = ? ";
                    Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                            new String[]{"did"},
                            selection,
                            new String[]{String.valueOf(uid), da},
                            null);
                    boolean flag = false;
                    if (cursor.moveToNext()) {
                        flag = true;
                        da = IdUtils.getNextID(da);
                    }
                    cursor.close();
                    if (!flag)
                        break;
                }
                dao.setDid(da);
            } else {

                // 执行更新操作
                dao.setId(tempDao.getId());
                // As for contacts, the deleted row's id and did are adopted and deleted is
                // cleared, so the update below revives that row.
                dao.setDid(tempDao.getDid());
                dao.setDeleted(false);
            }
        }
        // Id is above 0 only when a deleted row was found above; any other type, such as NONE,
        // skips every branch and goes straight to insert.
        if (dao.getId() > 0) {
            // On a revival, the caller gets the updated row count (for example 1), not the row id;
            // the id is on dao.
            long updateNotice = updateNotice(dao);
            Log.d(getClass().getName(), "update -----> id - " + dao.getId());
            return updateNotice;
        } else {
            // The provider returns the URI of the new row, or null when the insert fails.
            Uri result = context.getContentResolver().insert(SettingsContract.NoticeTable.AUTHORITY_URI, dao.getValues());
            if (result == null)
                return id;
            try {
                // The new row id is read from the end of the returned URI and copied onto dao; if
                // parsing throws, the exception is logged, -1 is returned and dao's id stays 0.
                id = ContentUris.parseId(result);
                dao.setId(id);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
            return id;
        }
    }

    /**
     * 查询联系人数据
     *
     * @param uid 用户
     * @return 联系人数据列表
     */
    public ArrayList<ModelSettingNotice> queryMessageNotice(String uid, NoticeType type) {
        // Active reminders only: rows that are not deleted and have notice=1. Only uid is passed
        // as a bound argument.
        ArrayList<ModelSettingNotice> ret = new ArrayList<>();
        StringBuilder sqlSelect = new StringBuilder();
        sqlSelect.append("uid");
        sqlSelect.append(" = ? AND ");
        sqlSelect.append("deleted");
        sqlSelect.append(" = 0 AND ");
        sqlSelect.append("notice");
        sqlSelect.append(" = 1 ");

        // NONE means no type filter, so rows of all types come back; any other type appends its
        // numeric type id as a literal.
        if (type != NoticeType.NONE) {
            sqlSelect.append(" AND ");
            sqlSelect.append("type");
            sqlSelect.append(" = ");
            sqlSelect.append(type.getTypeId());
        }

        String[] selectionArgs = {uid};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    SettingsContract.NoticeTable.AUTHORITY_URI,
                    null,
                    sqlSelect.toString(),
                    selectionArgs, null);
            // A null cursor or no matching rows yields an empty list, never null.
            while (cursor != null && cursor.moveToNext()) {
                ModelSettingNotice notice = new ModelSettingNotice();
                notice.getValuesFromCursor(cursor);
                ret.add(notice);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 查询未同步到服务器的数据，并按照id正序排列
     *
     * @param uid      用户id
     * @param maxcount 同步时，最多上传的数据
     * @return 消息提醒 的列表
     */
    public ArrayList<ModelSettingNotice> queryModifiedData(String uid, int maxcount) {
        ArrayList<ModelSettingNotice> ret = new ArrayList<>();
        StringBuilder sqlSelect = new StringBuilder();
        // Only rows with modified=1 for this uid are picked up as not yet sent to the server.
        sqlSelect.append("uid").append(" = ? AND ")
                .append("modified").append("=1");
        StringBuilder sqlOrderBy = new StringBuilder();
        sqlOrderBy.append(BaseColumns._ID).append(" ASC ");
        // The query call has no separate limit argument, so the limit travels in the sort string.
        // For example, maxcount 20 gives "_id ASC  LIMIT 0,20", meaning the 20 lowest ids.
        sqlOrderBy.append(" LIMIT 0,").append(maxcount);
        String[] selectionArgs = {uid};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    SettingsContract.NoticeTable.AUTHORITY_URI,
                    null,
                    sqlSelect.toString(),
                    selectionArgs,
                    sqlOrderBy.toString());
            while (cursor.moveToNext()) {
                ModelSettingNotice notice = new ModelSettingNotice();
                notice.getValuesFromCursor(cursor);
                ret.add(notice);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 查询联系人的未被删除的的（deleted=0）定时消息设置
     *
     * @param uid    用户
     * @param mobile 联系人手机号
     * @return 用户定时消息数据
     */
    public ModelSettingNotice queryNotice(String uid, String mobile) {
        // Looks only at non-deleted CONTACTS rows; the type id is a literal, and uid and mobile
        // are bound arguments.
        int type = NoticeType.CONTACTS.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "deleted"
                + " = 0 AND "
                + "mobile"
                + " = ? AND "
                + "type"
                + " = " + type;
        // String.valueOf turns a null uid or mobile into the text "null", which is then bound and
        // compared as a value.
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(mobile)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            // Only the first row is read; no sort order is given, so if several rows match, which
            // one comes back is not fixed.
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询消息提醒数据
     *
     * @param uid  用户id
     * @param did  好友did
     * @param type 消息类型
     * @return 提醒数据
     */
    public ModelSettingNotice queryNotice(String uid, String did, NoticeType type) {
        // type must not be null, because getTypeId is called on it before any query.
        int typeId = type.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "did"
                + " = ? AND "
                + "deleted"
                + " = 0 AND "
                + "type"
                + " = " + typeId;
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(did)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询定时消息设置
     *
     * @param uid    用户id
     * @param param  did
     * @param type   类型
     * @param delete 是否删除
     * @return 消息提醒数据
     */
    public ModelSettingNotice queryNotice(String uid, String param, NoticeType type, boolean delete) {
        // delete=true matches only soft-deleted rows and false only active ones; insertNotice
        // calls this with true to find a FRIEND row to revive.
        int typeId = type.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "did"
                + " = ? AND "
                + "deleted"
                + " = " + (delete ? 1 : 0) + " AND "
                + "type"
                + " = " + typeId;
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(param)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询联系人的定时消息设置
     *
     * @param uid    用户
     * @param mobile 联系人手机号
     * @return 用户定时消息数据
     */
    public ModelSettingNotice queryNotice(String uid, String mobile, boolean deleted) {
        // Same as the two-argument mobile lookup, but the deleted flag is chosen by the caller;
        // insertNotice passes true to find a contact row to revive.
        int type = NoticeType.CONTACTS.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "deleted"
                + " = " + (deleted ? 1 : 0) + " AND "
                + "mobile"
                + " = ? AND "
                + "type"
                + " = " + type;
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(mobile)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询用户数据
     *
     * @param uid 用户id
     * @return 所有用户 的提醒数据
     */
    public ArrayList<ModelSettingNotice> queryNotice(String uid) {
        // Every row of the user, of any type, including deleted rows and rows with notice cleared.
        ArrayList<ModelSettingNotice> ret = new ArrayList<>();
        String selection = "uid"
                + " = ?";
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ModelSettingNotice notice = new ModelSettingNotice();
                notice.getValuesFromCursor(cursor);
                ret.add(notice);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 查询提醒数据
     *
     * @param uid    用户 id
     * @param mobile 联系人手机号
     * @return 提醒数据
     */
    public ModelSettingNotice queryNoticeIncludingDeleted(String uid, String mobile) {
        // No deleted filter, so a row is found in either state; updateNotice uses this to reuse an
        // existing contact row instead of inserting.
        int type = NoticeType.CONTACTS.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "mobile"
                + " = ? AND "
                + "type"
                + " = " + type;
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(mobile)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询消息提醒数据
     *
     * @param uid  用户id
     * @param did  好友did
     * @param type 消息类型
     * @return 提醒数据
     */
    public ModelSettingNotice queryNoticeIncludingDeleted(String uid, String did, NoticeType type) {
        // FRIEND-style lookup by uid, did and type with no deleted filter; updateNotice uses it to
        // find an existing row in either state.
        int typeId = type.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "did"
                + " = ? AND "
                + "type"
                + " = " + typeId;
        ModelSettingNotice result = null;
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(did)}, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询提醒数据
     *
     * @param uid   用户 id
     * @param email 好友email
     * @return 提醒数据
     */
    public ModelSettingNotice queryNoticeByEmailIncludingDeleted(String uid, String email) {
        // EMAIL counterpart of the contact lookup that includes deleted rows, keyed by uid and
        // email.
        int type = NoticeType.EMAIL.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "email"
                + " = ? AND "
                + "type"
                + " = " + type;
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(email)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询邮箱的未被删除的的（deleted=0）定时消息设置
     *
     * @param uid   用户
     * @param email 邮箱地址
     * @return 用户定时消息数据
     */
    public ModelSettingNotice queryNoticeByEmail(String uid, String email) {
        // Active EMAIL row for the given address, ignoring soft-deleted rows.
        int type = NoticeType.EMAIL.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "deleted"
                + " = 0 AND "
                + "email"
                + " = ? AND "
                + "type"
                + " = " + type;

        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(email)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询邮箱的定时消息设置
     *
     * @param uid    用户
     * @param email  邮箱地址
     * @param delete 是否删除
     * @return 用户定时消息数据
     */
    public ModelSettingNotice queryNoticeByEmail(String uid, String email, boolean delete) {
        // delete=true matches only soft-deleted EMAIL rows; insertNotice uses that to find an
        // address to revive.
        int type = NoticeType.EMAIL.getTypeId();
        String selection = "uid"
                + " = ? AND "
                + "deleted"
                + " = " + (delete ? 1 : 0) + " AND "
                + "email"
                + " = ? AND "
                + "type"
                + " = " + type;
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI,
                null,
                selection,
                new String[]{String.valueOf(uid), String.valueOf(email)}, null);
        ModelSettingNotice result = null;
        if (cursor != null) {
            if (cursor.moveToNext()) {
                result = new ModelSettingNotice();
                result.getValuesFromCursor(cursor);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * 查询消息提醒
     *
     * @param uid  用户 id
     * @param type 类型
     * @return 消息提醒数据
     */
    public ArrayList<ModelSettingNotice> queryNoticeByNoticeType(String uid, NoticeType type) {
        // Like queryMessageNotice but without the notice=1 condition, so rows whose notice is
        // switched off are included as long as they are not deleted.
        ArrayList<ModelSettingNotice> ret = new ArrayList<>();

        StringBuilder sqlSelect = new StringBuilder();
        sqlSelect.append("uid");
        sqlSelect.append(" = ?");
        sqlSelect.append(" AND ");
        sqlSelect.append("deleted");
        sqlSelect.append(" = 0");

        if (type != NoticeType.NONE) {
            sqlSelect.append(" AND ");
            sqlSelect.append("type");
            sqlSelect.append(" = ");
            sqlSelect.append(type.getTypeId());
        }
        // uid is bound as an argument; a null uid becomes the text "null".
        Cursor cursor = context.getContentResolver().query(SettingsContract.NoticeTable.AUTHORITY_URI, null, sqlSelect.toString(), new String[]{String.valueOf(uid)}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ModelSettingNotice notice = new ModelSettingNotice();
                notice.getValuesFromCursor(cursor);
                ret.add(notice);
            }
            cursor.close();
        }
        return ret;
    }

    /**
     * 更新用户的消息提醒数据，不存在时插入
     *
     * @param dao 提醒数据
     * @return 更新的行数或新插入数据的id，失败返回 -1
     */
    public long updateNotice(ModelSettingNotice dao) {
        // A null dao falls through to -1.
        if (dao != null) {
            // A stored row is updated in place; the count of updated rows (0 or more) is returned
            // as a long.
            if (dao.getId() != 0) {
                long id = dao.getId();
                String uid = dao.getUid();
                String did = dao.getDid();
                int type = dao.getType().getTypeId();
                StringBuilder sbUpdate = new StringBuilder();
                // _id alone picks out the row, but uid, did and type must match as well. If dao's
                // did or type differs from the stored row, nothing is updated and 0 is returned.
                sbUpdate.append(BaseColumns._ID).append(" = ").append(id);    // 唯一id
                sbUpdate.append(" AND ").append("uid").append(" = ?");
                sbUpdate.append(" AND ").append("did").append(" = ?");
                sbUpdate.append(" AND ").append("type").append(" = ").append(type);

                return context.getContentResolver().update(SettingsContract.NoticeTable.AUTHORITY_URI, dao.getValues(), sbUpdate.toString(),
                        new String[]{String.valueOf(uid), String.valueOf(did)});
            } else {
                // Id 0 means dao is not yet linked to a row; an existing row with the same key,
                // deleted or not, is looked up first.
                ModelSettingNotice ret = null;
                if (dao.getType() == NoticeType.CONTACTS) {
                    // The queryNoticeIncludingDeleted and queryNoticeByEmailIncludingDeleted lookups
                    // have no deleted filter, so a soft-deleted row with the same key is reused
                    // rather than duplicated.
                    ret = queryNoticeIncludingDeleted(dao.getUid(), dao.getMobile());
                } else if (dao.getType() == NoticeType.FRIEND) {
                    ret = queryNoticeIncludingDeleted(dao.getUid(), dao.getDid(), dao.getType());
                } else if (dao.getType() == NoticeType.EMAIL) {
                    ret = queryNoticeByEmailIncludingDeleted(dao.getUid(), dao.getEmail());
                }
                if (ret != null) {
                    // Copying both id and did lets the recursive call take the update branch with
                    // a where clause that matches the found row.
                    dao.setId(ret.getId());
                    dao.setDid(ret.getDid());
                    return updateNotice(dao);
                } else {
                    // No row with this key exists, so insertNotice does a fresh insert (its
                    // lookups for deleted rows also find nothing) and returns the new id or -1;
                    // types other than the three above go straight here.
                    return insertNotice(dao);
                }
            }
        }
        return -1;
    }
}
