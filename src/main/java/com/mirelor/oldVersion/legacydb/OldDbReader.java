/*
 * Reads rows from the legacy SQLite database and turns each row into a model object. Every method
 * builds its SQL with a StringBuilder and runs it through rawQuery, passing user values as bound
 * string arguments. It then walks the cursor with moveToNext, lets the model's getValuesFromCursor
 * copy the columns it recognises, and closes the cursor before returning. The drug-plan queries
 * read the view named by DrugPlan.TABLE, so the statement from DrugPlan.getCreateView must already
 * have been run on the database. No state is kept between calls, and each list-returning method
 * hands back a new list.
 */
package com.mirelor.oldVersion.legacydb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirelor.oldVersion.model.DrugPlan;
import com.mirelor.oldVersion.model.MonitorPlan;
import com.mirelor.oldVersion.model.MonitorProject;
import com.mirelor.oldVersion.model.OldModelData;
import com.mirelor.oldVersion.model.SmsRemind;
import com.mirelor.oldVersion.model.TimeSlot;
import com.mirelor.oldVersion.model.OldUser;
import com.mirelor.oldVersion.model.UserSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class OldDbReader {

    /**
     * 从老版数据库中获取筛选用户的历史记录表
     *
     * @param uid      用户ID
     * @param limit    条数
     * @param offset   偏移量
     * @param database 老版数据库
     */
    public static ArrayList<OldModelData> getAllDataFromOldDb(long uid, int limit, int offset, SQLiteDatabase database) {
        ArrayList<OldModelData> list = new ArrayList<OldModelData>();

        StringBuilder sql = new StringBuilder();
        // There is no ORDER BY, so which rows make up a page depends on SQLite's scan order. With
        // limit 50 and offset 100, the call returns the 101st to 150th matching rows in that
        // order.
        sql.append("SELECT * FROM ")
        .append(OldModelData.TABLE)
        .append(" WHERE ")
        .append("uid")
        .append(" = ? ")
        .append(" LIMIT ? ")
        .append(" OFFSET ? ");
        String[] args = {String.valueOf(uid), String.valueOf(limit), String.valueOf(offset)};
        Cursor cursor = database.rawQuery(sql.toString(), args);
        // moveToNext returns false at once on an empty result, so a user with no rows gets an
        // empty list, not null.
        while (cursor.moveToNext()) {
            OldModelData data = new OldModelData();
            data.getValuesFromCursor(cursor);
            list.add(data);
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the view rows for one user at one exact reminder time. There is one DrugPlan per
     * drug_time row that inner-joins to its drug and reminder rows.
     */
    public static ArrayList<DrugPlan> getAllPlanDrugs(long uid, int hour, int minute,
                                                      SQLiteDatabase database) {
        ArrayList<DrugPlan> list = new ArrayList<DrugPlan>();

        StringBuilder sql = new StringBuilder();
        // The NOT clause drops only rows whose time entry is flagged deleted and not flagged
        // modified. A row with dt_delete=1 and dt_modified=0 is dropped, dt_delete=1 with
        // dt_modified=1 is kept, and any row with dt_delete=0 is kept. The hour and minute values
        // must equal the stored integers, for example 8 and 30 for an 8:30 reminder.
        sql.append("SELECT * FROM ")
                .append(DrugPlan.TABLE)
                .append(" WHERE ")
                .append("uid")
                .append(" = ? AND ")
                .append("hour")
                .append(" = ? AND ")
                .append("minute")
                .append(" = ? ")
                .append("AND ")
                .append("NOT ( ")
                .append("dt_modified")
                .append(" = 0 ")
                .append("AND ")
                .append("dt_delete")
                .append(" = 1) ");
        String[] args = {String.valueOf(uid), String.valueOf(hour), String.valueOf(minute)};
        Cursor cursor = database.rawQuery(sql.toString(), args);
        while (cursor.moveToNext()) {
            DrugPlan info = new DrugPlan();
            info.getValuesFromCursor(cursor);
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * 获取老版数据库中所有提醒时间
     *
     * @param uid      用户ID
     * @param database 老版数据库
     */
    public static ArrayList<TimeSlot> getAllTimeInfoFromOldDb(long uid, SQLiteDatabase database) {
        ArrayList<TimeSlot> list = new ArrayList<TimeSlot>();

        StringBuilder sql = new StringBuilder();
        // DISTINCT collapses plans that share a time, so two drugs both at 8:30 give one TimeSlot.
        // Only hour and minute are selected, and these rows are not filtered by the modified or
        // deleted flags.
        sql.append("SELECT DISTINCT ")
        .append("hour")
        .append(" , ")
        .append("minute")
        .append(" FROM ")
        .append(DrugPlan.TABLE)
        .append(" WHERE ")
        .append("uid")
        .append(" = ?");
        String[] args = {String.valueOf(uid)};
        Cursor cursor = database.rawQuery(sql.toString(), args);
        while (cursor.moveToNext()) {
            TimeSlot slot = new TimeSlot();
            slot.getValuesFromCursor(cursor);
            list.add(slot);
        }
        cursor.close();
        return list;
    }

    /**
     * 获取本地存在提醒计划的用户
     */
    public static ArrayList<Long> getAllUserDrugPlanFromOldDb(SQLiteDatabase database) {
        ArrayList<Long> list = new ArrayList<Long>();

        StringBuilder sql = new StringBuilder();
        // Each uid appears once however many plan rows it has. The single selected column is read
        // by index 0, not by name.
        sql.append("SELECT DISTINCT ")
        .append("uid")
        .append(" FROM ")
        .append(DrugPlan.TABLE);
        // The selection arguments are null because this query has no placeholders.
        Cursor cursor = database.rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            long uid = cursor.getLong(0);
            list.add(uid);
        }
        cursor.close();
        return list;
    }

    /**
     * 从老版数据库中获取用户表
     */
    public static ArrayList<OldUser> getAllUserFromOldDb(SQLiteDatabase database) {
        ArrayList<OldUser> list = new ArrayList<OldUser>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ")
        .append("users");
        Cursor cursor = database.rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            OldUser user = new OldUser();
            user.getValuesFromCursor(cursor);
            list.add(user);
        }
        cursor.close();
        return list;
    }

    /**
     * 判断老版数据库中的用户是否为临时用户
     *
     * @param id       用户ID
     * @param database 老版数据库
     */
    public static boolean isTempUserFromOldDb(long id, SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ")
                .append("users")
                .append(" WHERE ")
                .append("uid")
                .append(" = ? ");
        String[] args = {String.valueOf(id)};
        Cursor cursor = database.rawQuery(sql.toString(), args);
        // Only the first matching row is examined. A uid with no row in users gives false, the
        // same result as a row whose flag says not temporary.
        if (cursor != null && cursor.moveToNext()) {
            OldUser user = new OldUser();
            user.getValuesFromCursor(cursor);
            boolean tempUser = user.isTempUser();
            cursor.close();
            return tempUser;
        }

        cursor.close();
        return false;
    }

    /**
     * Groups the sms_remind rows by user in two passes. The first query collects the distinct uids
     * and seeds each with an empty list. The second query runs once per uid and fills that uid's
     * list.
     */
    public static HashMap<Long, ArrayList<SmsRemind>> getAllNoticeFromOldDb(SQLiteDatabase database) {
        HashMap<Long, ArrayList<SmsRemind>> pmap = new HashMap<>();

        StringBuilder sql = new StringBuilder();
        // Both queries use the same filter, which drops rows with deleted=1 and modified=0. A uid
        // seeded here therefore has at least one row for the second pass to add, provided the
        // table does not change between the two queries.
        sql.append("SELECT DISTINCT ")
                .append("uid")
                .append(" FROM ")
                .append("sms_remind")
                .append(" WHERE ")
                .append(" NOT ( ")
                .append("modified")
                .append(" = 0 AND ")
                .append("deleted")
                .append(" = 1 )");
        Cursor cursor = database.rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            long uid = cursor.getLong(0);
            pmap.put(uid, new ArrayList<SmsRemind>());
        }
        cursor.close();
        
        StringBuilder sql2 = new StringBuilder();
        sql2.append("SELECT * FROM ")
                .append("sms_remind")
                .append(" WHERE ")
                .append("uid")
                .append(" = ? AND ")
                .append(" NOT ( ")
                .append("modified")
                .append(" = 0 AND ")
                .append("deleted")
                .append(" = 1 )");
        Set<Long> uids = pmap.keySet();
        // The key set is only read, never changed, during the loop. The list returned by get is
        // the one stored in the map, so adding to it fills the map entry directly.
        for (long uid : uids) {
            ArrayList<SmsRemind> ps = pmap.get(uid);
            String[] args = {String.valueOf(uid)};
            Cursor cursor2 = database.rawQuery(sql2.toString(), args);
            while (cursor2.moveToNext()) {
                SmsRemind r = new SmsRemind();
                r.getValuesFromCursor(cursor2);
                ps.add(r);
            }
            cursor2.close();
        }
        return pmap;
    }
    
    /**
     * 从老版数据库中获取监测项目表
     */
    public static ArrayList<MonitorProject> getAllMonitorProjectFromOldDb(SQLiteDatabase database) {
        ArrayList<MonitorProject> list = new ArrayList<MonitorProject>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ")
                .append("test_project");
        Cursor cursor = database.rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            MonitorProject project = new MonitorProject();
            project.getValuesFromCursor(cursor);
            list.add(project);
        }
        cursor.close();
        return list;
    }
    
    /**
     * 从老版数据库中获取用户结构设置表
     */
    public static ArrayList<UserSetting> getAllSettingsFromOldDb(SQLiteDatabase database) {
        ArrayList<UserSetting> list = new ArrayList<UserSetting>();
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ")
                .append("user_setting");
        Cursor cursor = database.rawQuery(sql.toString(), null);
        while (cursor.moveToNext()) {
            UserSetting setting = new UserSetting();
            setting.getValuesFromCursor(cursor);
            list.add(setting);
        }
        cursor.close();
        return list;
    }
    
    /**
     * 从老版数据库中按tpid获取监测计划列表
     *
     * @param uid      作为tpid查询的值
     * @param database 老版数据库
     */
    public static ArrayList<MonitorPlan> getAllMonitorPlanFromOldDb(long uid, SQLiteDatabase database) {
        ArrayList<MonitorPlan> list = new ArrayList<MonitorPlan>();

        StringBuilder sql = new StringBuilder();
        // The uid argument is compared with the tpid column of test_project_remind, not with a uid
        // column.
        sql.append("SELECT * FROM ")
        .append("test_project_remind")
        .append(" WHERE ")
        .append("tpid")
        .append(" = ?");
        String[] args = {String.valueOf(uid)};
        Cursor cursor = database.rawQuery(sql.toString(), args);
        while (cursor.moveToNext()) {
            MonitorPlan plan = new MonitorPlan();
            plan.getValuesFromCursor(cursor);
            list.add(plan);
        }
        cursor.close();
        return list;
    }
    
}
