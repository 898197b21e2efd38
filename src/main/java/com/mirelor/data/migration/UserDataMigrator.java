/*
 * Forwards two user-data operations, moving data from one user to another and checking whether the
 * temporary user has local data, to the ModelDataDao instance; each returns false when getInstance
 * yields null.
 */
package com.mirelor.data.migration;

import android.content.Context;

import com.mirelor.data.db.ModelDataDao;

/**
 * 用户数据迁移
 */

public class UserDataMigrator {

    /**
     * 移动用户数据
     *
     * @param from_user 源用户
     * @param to_user 目标用户
     */
    public static Boolean moveUserData(Context context, String from_user, String to_user){
        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if(dao != null) {
           return  dao.moveUserData(from_user, to_user);
        }
        // A null DAO reads as a failed move, the same result the DAO itself can return, so callers
        // cannot tell them apart.
        return  false;
    }

    /**
     * 判断临时用户是否有数据
     */
    public static boolean tempUserHasData(Context context) {
        ModelDataDao dao = ModelDataDao.getInstance(context.getApplicationContext());
        if(dao != null) {
            return dao.tempUserHasLocalData();
        }
        return false;
    }
}
