/*
 * Wraps the platform ContentResolver to read and write the account tables addressed by
 * AccountContract: users, doctor authentication, doctor introduction, advisory info and safe info.
 * One process-wide instance keeps the application context, and each database call goes through
 * that context's resolver. Queries build a selection string, bind values as selection arguments,
 * map only the first cursor row through the bean's own factory, and close the cursor in finally;
 * query errors are logged and turn into null. Save-style methods either try an update by key and
 * fall back to an insert, or look the row up first and then choose between update and insert.
 */
package com.mirelor.doctor.account.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.db.bean.DoctorAdvisoryInfo;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.db.bean.DoctorIntroductionInfoBean;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

/**
 * 类功能描述 账户数据库访问实现封装类
 */
public class AccountResolver {
    /**
     * Lazily created shared instance; stays null until getInstance is first given a non-null
     * context.
     */
    private static AccountResolver sSingleton;
    /**
     * Holds the application context rather than the caller's, so the instance kept in the static
     * field does not keep an Activity alive.
     */
    private Context appContext;
    private AccountResolver(Context context) {
        appContext = context;
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check under the
     * class lock stops two threads from both constructing it. A null context on the first call
     * leaves the field unset, and null is returned to the caller.
     */
    static public AccountResolver getInstance(Context context) {
        if (sSingleton == null) {
            synchronized (AccountResolver.class) {
                if (sSingleton == null)
                    if(context != null){
                        sSingleton = new AccountResolver(context.getApplicationContext());
                    }
            }
        }
        return sSingleton;
    }

    public long addAccount(User user){
        long id = 0;
        // Inserts only a user not yet stored, marked by id 0; a user with a non-zero id is skipped
        // and 0 is returned.
        if(user !=null && user.getId() == 0){
            ContentValues contentValues = user.getValues();
            Uri uri = appContext.getContentResolver().insert(AccountContract.UserTable.AUTHORITY_URI, contentValues);
            if(uri != null){
                try{
                    // The provider returns the new row's URI, and parseId reads its last path
                    // segment, so ".../user/7" gives 7. A non-numeric segment throws, is logged,
                    // and leaves id at 0, as does a null URI.
                    id = ContentUris.parseId(uri);
                }catch (Exception e){
                    Logger.printThrowable(e);
                }
            }
        }
        return id;
    }

    public long addDoctorAuthenticationInfo(DoctorAuthenticationInfoBean bean){
        long id = 0;
        // Follows the same id-0 guard and URI-id parsing as addAccount, against the authentication
        // table.
        if(bean != null && bean.getId() == 0){
            ContentValues contentValues = bean.getValues();
            Uri uri = appContext.getContentResolver().insert(AccountContract.DoctorAuthenTable.AUTHORITY_URI, contentValues);
            if(uri != null){
                try{
                    id = ContentUris.parseId(uri);
                }catch (Exception e){
                    Logger.printThrowable(e);
                }
            }
        }
        return id;
    }

    public long addDoctorIntroductionInfoBean(DoctorIntroductionInfoBean bean){
        long id = 0;
        // Follows the same id-0 guard and URI-id parsing as addAccount, against the introduction
        // table.
        if(bean != null && bean.getId() == 0){
            ContentValues contentValues = bean.getValues();
            Uri uri = appContext.getContentResolver().insert(AccountContract.DoctorIntroductionTable.AUTHORITY_URI, contentValues);
            if(uri != null){
                try{
                    id = ContentUris.parseId(uri);
                }catch (Exception e){
                    Logger.printThrowable(e);
                }
            }
        }
        return id;
    }

    /**
     * 查询当前激活的用户，如果不存在则返回null
     * 如果查询异常，也返回null
     */
    public User getActiveUser(){
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Selection is "actived = 1" with no arguments; if several rows match, only the first
            // row the provider returns is read.
            sb = sb.append("actived").append(" = 1");

            cursor = appContext.getContentResolver().query(AccountContract.UserTable.AUTHORITY_URI, null, sb.toString(),null,null);
            if(cursor != null && cursor.moveToNext()){
                return User.getFromCusor(cursor);
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public DoctorAdvisoryInfo getDocAdvisoryInfoBySn(String sn, String type){
        Cursor cursor = null;
        try{
            StringBuffer where = new StringBuffer();
            where.append("sn").append("=?")
                    .append(" and ").append("type").append("=?");
            // Values bind to the two placeholders in order, sn then type, so a row is found only
            // when both columns match.
            String[] selectArgs = new String[]{sn, type};
            cursor = appContext.getContentResolver().query(AccountContract.DocAdvisoryInfoTable.AUTHORITY_URI, null, where.toString(), selectArgs, null);
            if(cursor != null && cursor.moveToNext()){
                return DoctorAdvisoryInfo.fromCursor(cursor);
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if(cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * 查询_id为1的用户，如果不存在则返回null
     * 如果查询异常，也返回null
     */
    public User getExistedAccount(){
        Cursor cursor = null;
        try {
            StringBuilder sb = new StringBuilder();
            // Selection is fixed to _id 1, so this returns that row whichever user is marked
            // active.
            sb = sb.append("_id").append(" = 1");

            cursor = appContext.getContentResolver().query(AccountContract.UserTable.AUTHORITY_URI, null, sb.toString(),null,null);
            if(cursor != null && cursor.moveToNext()){
                return User.getFromCusor(cursor);
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public int updateAccount(User user){
        StringBuffer where = new StringBuffer();
        where.append("_id").append("=?");
        // Always targets the row with _id 1, whatever id the given user holds; returns the number
        // of rows changed, 0 when that row does not exist. A null user throws at getValues.
        String[] selectArgs = new String[]{"1"};
        ContentValues contentValues = user.getValues();
        int ret = appContext.getContentResolver().update(AccountContract.UserTable.AUTHORITY_URI, contentValues, where.toString(), selectArgs);
        return ret;
    }

    public int updateDoctorAuthenticationInfo(DoctorAuthenticationInfoBean bean){
        StringBuffer where = new StringBuffer();
        where.append("sn").append("=?");
        // Matches by sn alone; saveDoctorAuthenticationInfo uses the returned row count to decide
        // whether to insert.
        String[] selectArgs = new String[]{bean.getSn()};
        ContentValues contentValues = bean.getValues();
        int ret = appContext.getContentResolver().update(AccountContract.DoctorAuthenTable.AUTHORITY_URI, contentValues, where.toString(), selectArgs);
        return ret;
    }

    public int updateDoctorIntroductionInfo(DoctorIntroductionInfoBean bean){
        StringBuffer where = new StringBuffer();
        where.append("sn").append("=?");
        // Matches by sn alone; saveDoctorIntroductionInfo uses the returned row count to decide
        // whether to insert.
        String[] selectArgs = new String[]{bean.getSn()};
        ContentValues contentValues = bean.getValues();
        return appContext.getContentResolver().update(AccountContract.DoctorIntroductionTable.AUTHORITY_URI, contentValues, where.toString(), selectArgs);
    }

    /**
     * Updates the row of the bean's sn, or inserts the bean when no row has that sn.
     */
    public void saveDoctorAuthenticationInfo(DoctorAuthenticationInfoBean bean){
        // The fallback insert happens only when the bean's id is 0, because
        // addDoctorAuthenticationInfo skips other beans; a bean with a non-zero id and no row for
        // its sn is neither updated nor inserted.
        if (updateDoctorAuthenticationInfo(bean) == 0) {
            addDoctorAuthenticationInfo(bean);
        }
    }

    /**
     * Updates the row of the bean's sn, or inserts the bean when no row has that sn.
     */
    public void saveDoctorIntroductionInfo(DoctorIntroductionInfoBean bean){
        // Same rule as the authentication save: the insert is attempted only for a bean whose id
        // is 0.
        if (updateDoctorIntroductionInfo(bean) == 0) {
            addDoctorIntroductionInfoBean(bean);
        }
    }

    /**
     * 将用户SN设置为已经确认状态
     */
    public void doctorConfirmation(String sn){

        DoctorAuthenticationInfoBean bean;
        // A null sn, a missing row or a failed query all give null here, and then nothing is
        // written anywhere.
        bean = queryDoctorAuthenticationInfoBySn(sn);

        if (bean!=null){
            bean.setConfirmation(true);
            // The flag is written to the table first, keyed by sn, and then copied into
            // AppSettings under the same sn with the bean's confirmation value.
            updateDoctorAuthenticationInfo(bean);
            AppSettings.getInstance(appContext).setDoctorConfirmation(sn, bean.isConfirmation());
        }

    }

    public boolean updateDocAdvisoryInfo(DoctorAdvisoryInfo docAdvisoryInfo){
        // When no row with this sn and type is found, including when the lookup fails and yields
        // null, the info is inserted and true is returned without checking the insert's result.
        if(getDocAdvisoryInfoBySn(docAdvisoryInfo.getSn(), docAdvisoryInfo.getType()) == null){
            insertAdvisoryInfo(docAdvisoryInfo);
            return true;
        }
        StringBuffer where = new StringBuffer();
        where.append("sn").append("=?").append(" and ").append("type").append("=?");
        String[] selectArgs = new String[]{docAdvisoryInfo.getSn(), docAdvisoryInfo.getType()};
        int ret = appContext.getContentResolver().update(AccountContract.DocAdvisoryInfoTable.AUTHORITY_URI, docAdvisoryInfo.getValues(), where.toString(), selectArgs);
        // True when at least one row matching both sn and type was changed.
        return ret > 0;
    }

    public void insertAdvisoryInfo(DoctorAdvisoryInfo docAdvisoryInfo){
        if (docAdvisoryInfo == null)
            return;
        String sn = docAdvisoryInfo.getSn();
        // Advisory info without an sn is dropped without any write.
        if (StringUtils.isEmpty(sn))
            return;
        DoctorAdvisoryInfo doctorAdvisoryInfo = getDocAdvisoryInfoBySn(sn, docAdvisoryInfo.getType());
        // A row already present for this sn and type is updated instead; updateDocAdvisoryInfo
        // repeats the lookup, finds the row and takes its update branch, so control returns here
        // without calling insert again.
        if (doctorAdvisoryInfo != null) {
            updateDocAdvisoryInfo(docAdvisoryInfo);
            return ;
        }
        Uri uri = appContext.getContentResolver().insert(AccountContract.DocAdvisoryInfoTable.AUTHORITY_URI, docAdvisoryInfo.getValues());
        if(uri != null){
            try{
                // The parsed id is not kept; the call only logs when the returned URI does not end
                // in a numeric segment.
                ContentUris.parseId(uri);
            }catch (Exception e){
                Logger.printThrowable(e);
            }
        }
    }

    /**
     * 添加一个SafeInfo，已存在则更新
     */
    public void addSafeInfo (SafeInfo safeInfo){

        if (safeInfo == null )
            return;

        String sn = safeInfo.getSn();

        // SafeInfo without an sn is dropped without any write.
        if (StringUtils.isEmpty(sn) )
            return;

        // Existence is checked by sn only; an existing row is overwritten through updateSafeInfo,
        // whose boolean result is ignored here.
        SafeInfo infoBySn = getSafeInfoBySn(sn);
        if (infoBySn != null){
            updateSafeInfo(safeInfo);
            return ;
        }

        Uri uri = appContext.getContentResolver().insert(AccountContract.SafeInfoTable.AUTHORITY_URI, safeInfo.getContentValues());
        if(uri != null){
            try{
                ContentUris.parseId(uri);
            }catch (Exception e){
                Logger.printThrowable(e);
            }
        }

    }

    /**
     * 通过Sn找到这个SafeInfo
     * @return SafeInfo
     */
    public SafeInfo getSafeInfoBySn(String sn) {

        Cursor cursor = null;

        try {
            StringBuffer where = new StringBuffer();
            where.append(SafeInfo.SafeInfoColumns.SN).append("=?");
            String[] selectArgs = new String[]{sn};
            cursor = appContext.getContentResolver().query(AccountContract.SafeInfoTable.AUTHORITY_URI, null, where.toString(), selectArgs, null);
            if (cursor != null && cursor.moveToNext()) {
                return SafeInfo.fromCursor(cursor);
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * 更新这个SafeInfo
     */
    public boolean updateSafeInfo(SafeInfo safeInfo){
        StringBuffer where = new StringBuffer();
        where.append(SafeInfo.SafeInfoColumns.SN).append("=?");
        // Updates every row holding this sn; true when at least one row changed.
        String[] selectArgs = new String[]{safeInfo.getSn()};
        int ret = appContext.getContentResolver().update(AccountContract.SafeInfoTable.AUTHORITY_URI, safeInfo.getContentValues(), where.toString(), selectArgs);
        return ret > 0;
    }

    public User queryAccountBySn(String sn){
        Cursor cursor = null;
        // Returns early on a null sn, so no query runs with a null selection argument.
        if(sn == null){
            return null;
        }
        try{
            StringBuilder sb = new StringBuilder();
            sb = sb.append("sn").append(" = ?");

            String[] selectArgs = new String[]{sn};

            cursor = appContext.getContentResolver().query(AccountContract.UserTable.AUTHORITY_URI, null, sb.toString(), selectArgs, null);
            if(cursor != null && cursor.moveToNext()){
                return User.getFromCusor(cursor);
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public String queryCodeBySn(String sn){
        Cursor cursor = null;
        Logger.i("nan","start");
        if(sn == null){
            return null;
        }
        try{
            StringBuilder sb = new StringBuilder();
            sb = sb.append("sn").append(" = ?");

            String[] selectArgs = new String[]{sn};

            // Returns the "code" column of the first authentication row with this sn, or null when
            // the sn is null, no row matches, or the query fails.
            cursor = appContext.getContentResolver().query(AccountContract.DoctorAuthenTable.AUTHORITY_URI, null, sb.toString(), selectArgs, null);
            if(cursor != null && cursor.moveToNext()){
                Logger.i("nan",cursor.getString(cursor.getColumnIndex("code")));
                return cursor.getString(cursor.getColumnIndex("code"));
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public String queryCodeBySnIntroduction(String sn){
        Cursor cursor = null;
        Logger.i("nan","start");
        if(sn == null){
            return null;
        }
        try{
            StringBuilder sb = new StringBuilder();
            sb = sb.append("sn").append(" = ?");

            String[] selectArgs = new String[]{sn};

            // Same lookup as queryCodeBySn, but reads the "code" column from the introduction
            // table.
            cursor = appContext.getContentResolver().query(AccountContract.DoctorIntroductionTable.AUTHORITY_URI, null, sb.toString(), selectArgs, null);
            if(cursor != null && cursor.moveToNext()){
                Logger.i("nan",cursor.getString(cursor.getColumnIndex("code")));
                return cursor.getString(cursor.getColumnIndex("code"));
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public DoctorAuthenticationInfoBean queryDoctorAuthenticationInfoBySn(String sn){
        Cursor cursor = null;
        if(sn == null){
            return null;
        }
        try{
            StringBuilder sb = new StringBuilder();
            sb = sb.append("sn").append(" = ?");

            String[] selectArgs = new String[]{sn};

            cursor = appContext.getContentResolver().query(AccountContract.DoctorAuthenTable.AUTHORITY_URI, null, sb.toString(), selectArgs, null);
            if(cursor != null && cursor.moveToNext()){
                // Maps the first matching row through the bean's cursor factory; null when no row
                // has this sn.
                return DoctorAuthenticationInfoBean.getFromCursor(cursor);
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }

    public DoctorIntroductionInfoBean queryDoctorIntroductionInfoBySn(String sn){
        Cursor cursor = null;
        if(sn == null){
            return null;
        }
        try{
            StringBuilder sb = new StringBuilder();
            sb = sb.append("sn").append(" = ?");

            String[] selectArgs = new String[]{sn};

            cursor = appContext.getContentResolver().query(AccountContract.DoctorIntroductionTable.AUTHORITY_URI, null, sb.toString(), selectArgs, null);
            if(cursor != null && cursor.moveToNext()){
                // Maps the first matching introduction row through the bean's cursor factory; null
                // when no row has this sn.
                return DoctorIntroductionInfoBean.getFromCursor(cursor);
            }
        }catch (Exception e){
            Logger.printThrowable(e);
        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return null;
    }
}
