/*
 * Reads and writes patient rows through the ContentResolver at PatientsTable.AUTHORITY_URI,
 * converting with ModelPatient.getValues and getValuesFromCursor. Rows are keyed by the owner's
 * uid and the patient's did. The existence checks before delete and insert look up rows under the
 * active user from AppContext. insertPatient turns into updatePatient when a row already exists,
 * carrying the stored counts over. Both methods refresh the MessagerManager user info cache with
 * the remark, or with the name when there is no remark. Queries filter and sort on the relation
 * code, where 3 marks a stranger.
 */
package com.mirelor.doctor.patients.dao;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.message.provider.PatientsContract.PatientsTable;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;

import java.util.ArrayList;

/**
 * 主要用于操作患者病人的综合信息表，包括患者信息、好友信息、陌生人信息
 *
 */

public class PatientDao {

    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static PatientDao sSingleton = null;

    private Context context;
    private AppContext appContext;

    private PatientDao(Context context) {
        this.context = context;
        // Requires the application object to be an AppContext; otherwise the cast throws
        // ClassCastException.
        this.appContext = (AppContext) context.getApplicationContext();
    }

    /**
     * 获取单例模式
     *
     * @param context
     * @return
     */
    public static PatientDao getInstance(Context context) {

        // Double-checked creation under the class lock. If the instance does not exist yet and
        // context is null, nothing is built and null is returned.
        if (sSingleton == null) {
            synchronized (PatientDao.class) {
                if (sSingleton == null && context != null) {
                    sSingleton = new PatientDao(context.getApplicationContext());
                }
            }
        }
        return sSingleton;
    }

    /**
     * 删除患者信息
     * @param patient
     * @return
     */
    public long deletePatient(ModelPatient patient) {
        ModelPatient oldPatient;
        User activeUser = appContext.getActiveUser();
        if (patient == null || activeUser == null) {
            return -1;
        }
        // Existence is checked under the active user's sn, while the delete below filters by the
        // patient's own uid and did. Returns the number of deleted rows, or -1 when the patient is
        // null, there is no active user, or there is no stored row.
        oldPatient = queryPatient(activeUser.getSn(), patient.getDid());
        if (oldPatient == null) {
            return -1;
        } else {
            String myUid = patient.getUid();
            String patientSn = patient.getDid();
            return context.getContentResolver().delete(PatientsTable.AUTHORITY_URI, "uid = ? AND did = ?", new String[]{myUid, patientSn});
        }
    }


    /**
     * Delete patients but not Stranger
     * @param patient
     * @return
     */
    public long deletePatientNotStranger(ModelPatient patient){
        ModelPatient oldPatient;
        User activeUser = appContext.getActiveUser();
        if (patient == null || activeUser == null){
            return -1;
        }
        oldPatient = queryPatient(activeUser.getSn(), patient.getDid());
        // Like deletePatient, but also returns -1 when the stored row is not a patient (relation
        // 3), so such rows are kept.
        if (oldPatient == null || !oldPatient.isPatient()) {
            return -1;
        }else {
            String myUid = patient.getUid();
            String patientSn = patient.getDid();
            return context.getContentResolver().delete(PatientsTable.AUTHORITY_URI, "uid = ? AND did = ?", new String[]{myUid, patientSn});
        }
    }

    public long deletePatients(String sn) {
        if (sn != null) {
            // Removes every row owned by sn, whatever its relation.
            return context.getContentResolver().delete(PatientsTable.AUTHORITY_URI, "uid = ?", new String[]{sn});
        } else {
            return -1;
        }
    }

    /**
     * 插入一个新数据
     *
     * @param patient
     * @return
     */
    public long insertPatient(ModelPatient patient) {
        if (patient == null) {
            return -1;
        }
        ModelPatient oldPatient = null;
        User activeUser = appContext.getActiveUser();
        if (activeUser != null) {
            // With no active user this lookup is skipped, oldPatient stays null, and a new row is
            // inserted.
            oldPatient = queryPatient(appContext.getActiveUser().getSn(), patient.getDid());
        }
        long id = -1;
        // With a null did, queryPatient returns null, so neither branch runs and -1 is returned.
        if (oldPatient == null && patient.getDid() != null) {
            Uri nUri = context.getContentResolver().insert(PatientsTable.AUTHORITY_URI,
                    patient.getValues());
            if (nUri != null) {
                try {
                    // Sets the not-clicked flag for this did only when the patient is a patient
                    // and all three AppSettings checks hold. oldPatient == null is always true
                    // inside this branch.
                    if (activeUser != null && AppSettings.getInstance(appContext).getFirstInDoctor(activeUser.getSn())
                            && patient.isPatient() && AppSettings.getInstance(appContext).getClicked(patient.getDid(), activeUser.getSn())
                            && oldPatient == null && AppSettings.getInstance(appContext).isLoadedFriends(activeUser.getSn())){
                        AppSettings.getInstance(appContext).setNotClicked(patient.getDid(), activeUser.getSn(), true);
                    }
                    // An exception before this line returns -1. An exception from the cache
                    // refresh below returns the new row id, which is already set.
                    id = ContentUris.parseId(nUri);
                    patient.setId(id);
                    // 更新缓存，当有备注的时候将备注名同步到缓存中，当没有备注的时候同步用户名到缓存中
                    if (!StringUtils.isEmpty(patient.getRemarks())) {
                        MessagerManager.getClient(context).refreshUserInfoCache(patient.getDid(),
                                patient.getRemarks(), Uri.parse(UserApiUrls.getBaseHeadUrl(patient.getDid())));
                    } else {
                        MessagerManager.getClient(context).refreshUserInfoCache(patient.getDid(),
                                patient.getName(), Uri.parse(UserApiUrls.getBaseHeadUrl(patient.getDid())));
                    }
                } catch (Exception e) {
                    Logger.printThrowable(e);
                    return id;
                }
            }
        } else if (oldPatient != null) {
            // The counts kept locally are copied from the stored row so the update does not
            // overwrite them with the incoming values. The getters turn null num, hig and low into
            // "0".
            patient.setNewData(oldPatient.getNewData());
            patient.setNum(oldPatient.getNum());
            patient.setHig(oldPatient.getHig());
            patient.setLow(oldPatient.getLow());
            id = updatePatient(patient);
        }
        return id;
    }


    /***
     * 查询最大的版本号
     * @param sn   拥有者的sn
     * @param isF   true 时查询非陌生人，false 时查询陌生人
     * @return
     */
    public int queryMaxVersion(String sn , boolean isF){
        // Returns -1 for a null sn or when the cursor is null or has no row. isF true selects
        // relations 1 and 2 (< 3); false selects strangers (= 3).
        if (sn == null) return -1;
        StringBuilder whereClause = new StringBuilder();
        whereClause.append("uid");
        whereClause.append(" = ? ");
        if (isF){
            whereClause.append(" AND ");
            whereClause.append("relation").append(" < ");
            whereClause.append(3);
        }else {
            whereClause.append(" AND ");
            whereClause.append("relation").append(" = ");
            whereClause.append(3);
        }

        // The projection is an aggregate, so the result has one column, read by index 0.
        String[] cs = {"MAX(version)"};
        String[] selectionArgs = {sn};
        Cursor cursor = context.getContentResolver().query(PatientsTable.AUTHORITY_URI,cs,
                whereClause.toString(),selectionArgs,null);

        if (cursor != null && cursor.moveToNext()){
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        }
        return -1;
    }

    /**
     * 根据自己的SN获取
     * @param sn 拥有者的Sn
     * @return
     */
    public ModelPatient queryPatient(String sn) {
        // Returns the first row owned by sn, in whatever order the provider yields since none is
        // given, or null if there is none.
        ModelPatient oldPatient = null;
        if (sn != null) {
            Cursor cn = context.getContentResolver()
                    .query(PatientsTable.AUTHORITY_URI, null, "uid = ?",
                            new String[]{sn}, null);
            if (cn != null) {
                if (cn.moveToNext()) {
                    oldPatient = new ModelPatient();
                    oldPatient.getValuesFromCursor(cn);
                }
                cn.close();
            }
        }
        return oldPatient;
    }

    /**
     * 根据自己的Sn和患者的Sn 获取患者的信息
     *
     * @param mySn 拥有者的Sn
     * @param sn 患者的Sn
     * @return
     */
    public ModelPatient queryPatient(String mySn, String sn) {
        ModelPatient oldPatient = null;
        // Returns null when either key is null or nothing matches; only the first matching row is
        // read.
        if (mySn != null && sn != null) {
            Cursor cn = context.getContentResolver().query(PatientsTable.AUTHORITY_URI,
                    null, "uid = ? AND did = ?", new String[]{mySn, sn}, null);
            if (cn != null) {
                if (cn.moveToNext()) {
                    oldPatient = new ModelPatient();
                    oldPatient.getValuesFromCursor(cn);
                }
                cn.close();
            }
        }
        return oldPatient;
    }

    /**
     * 获取病人列表(包括陌生人)
     *
     * @param uid
     * @return
     */
    public ArrayList<ModelPatient> queryPatients(String uid) {
        // Includes strangers, the same as calling with isAll true.
        return queryPatients(uid, true);
    }

    /**
     * 获取病人列表
     *
     * @param uid 当前登录者的id
     * @param isAll 是否全部
     * @return
     */
    public ArrayList<ModelPatient> queryPatients(String uid, boolean isAll) {
        ArrayList<ModelPatient> users = new ArrayList<>();

        if (uid != null) {
            StringBuilder selection = new StringBuilder();
            selection.append("uid").append(" = ? ");
            // With isAll false, strangers (relation 3) are left out.
            if (!isAll) {
                selection.append(" and ");
                selection.append("relation").append(" <> 3 ");
            }



            StringBuilder orderBy = new StringBuilder();
            // relation DESC puts strangers (3) first, then cared-for patients (2), then other
            // patients (1). Within each group, names sort in descending order.
            orderBy.append("relation").append(" DESC ,");
            orderBy.append("name").append(" DESC");

            String[] selectionArgs = {uid};
            Cursor cn = context.getContentResolver().query(
                    PatientsTable.AUTHORITY_URI, null, selection.toString(),
                    selectionArgs, orderBy.toString());
            if (cn != null) {

                while (cn.moveToNext()) {
                    ModelPatient user = new ModelPatient();
                    user.getValuesFromCursor(cn);
                    users.add(user);
                }
                cn.close();
            }
        }
        return users;
    }

    /**
     * 分页获取所有的患者
     * @param uid 当前登录者的id
     * @param offset 偏移量
     * @param limit 数据数量
     * @return
     */
    public ArrayList<ModelPatient> queryPatientsByPage(String uid, int offset, int limit) {
        ArrayList<ModelPatient> users = new ArrayList<>();

        if (uid != null) {
            StringBuilder selection = new StringBuilder();
            selection.append("uid").append(" = ?");



            // Paging is done by appending LIMIT and OFFSET to the sort order, since this query
            // call takes no separate paging arguments. Example: limit 20 and offset 40 return the
            // 41st through 60th rows in queryPatients order, strangers included.
            String orderBy = "relation" + " DESC ," +
                    "name" + " DESC LIMIT " + limit + " OFFSET " + offset;

            String[] selectionArgs = {uid};
            Cursor cn = context.getContentResolver().query(
                    PatientsTable.AUTHORITY_URI, null, selection.toString(),
                    selectionArgs, orderBy);
            if (cn != null) {
                while (cn.moveToNext()) {
                    ModelPatient user = new ModelPatient();
                    user.getValuesFromCursor(cn);
                    users.add(user);
                }
                cn.close();
            }
        }
        return users;
    }

    /**
     * 更新患者信息
     *
     * @param patient
     * @return
     */
    public long updatePatient(ModelPatient patient) {
        long data = -1;
        if (patient != null) {
            try {
                String myUid = patient.getUid();
                String sn = patient.getDid();
                // Returns the number of rows matched by uid and did, which is 0 if none match. It
                // returns -1 for a null patient or when update itself throws. The cache below is
                // refreshed even when no row matched.
                data = context.getContentResolver().update(PatientsTable.AUTHORITY_URI,
                        patient.getValues(), "uid = ? AND did = ?",
                        new String[]{myUid, sn});
                if (!StringUtils.isEmpty(patient.getRemarks())) {
                    MessagerManager.getClient(context).refreshUserInfoCache(patient.getDid(),
                            patient.getRemarks(), Uri.parse(UserApiUrls.getBaseHeadUrl(patient.getDid())));
                } else {
                    MessagerManager.getClient(context).refreshUserInfoCache(patient.getDid(),
                            patient.getName(), Uri.parse(UserApiUrls.getBaseHeadUrl(patient.getDid())));
                }
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return data;
    }

}
