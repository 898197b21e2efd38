/*
 * Reads and writes reminder data through the content resolver for three tables: glucose monitoring
 * plans, drug plans, and the drugs attached to drug plans. Each cursor row becomes a model bean.
 * One application-wide instance holds the application context, the app settings and the AppContext
 * used to find the active user. Monitor-plan reads insert eight default plans when a user has
 * none. Drug-plan reads and writes chain into drug-table queries, deletes and inserts, so a plan's
 * drugs follow its uid and did. Two reminder queries combine both plan tables: one lists plans
 * still due today, sorted, and the other picks the single nearest upcoming reminder using weekday
 * bit masks.
 */
package com.mirelor.reminder.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.ModelReminder;
import com.mirelor.reminder.db.bean.ReminderType;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

/**
 * 闹钟管理类,封装闹钟数据库的基本操作
 */
public class ReminderManager {

    /**
     * Lazily created shared instance, assigned only inside getInstance while holding the class
     * lock.
     */
    private static ReminderManager sSingleton;

    private Context context;

    private AppSettings settings;

    /**
     * Double-checked creation. If the first call passes a null context, nothing is created and
     * null is returned until some call supplies a context. Once the instance exists, the context
     * argument of later calls is ignored.
     */
    public static ReminderManager getInstance(Context context) {
        if (sSingleton == null) {
            synchronized (ReminderManager.class) {
                if (sSingleton == null) {
                    if (context != null) {
                        // The instance is built from the application context, not the caller's, so
                        // the long-lived instance keeps no shorter-lived component's context.
                        sSingleton = new ReminderManager(context.getApplicationContext());
                    }
                }
            }
        }
        return sSingleton;
    }

    private AppContext appContext;
    
    /**
     * 初始化
     * 
     * @param context
     */
    private ReminderManager(Context context) {
        this.context = context;
        this.settings = AppSettings.getInstance(this.context.getApplicationContext());
        // The application object must be an AppContext, or this cast throws while the instance is
        // being built.
        appContext = (AppContext)context.getApplicationContext();
    }

    // ------------------------------- 血糖监测计划表 start-----------------------//
    // ------------------------------- 血糖监测计划表 start-----------------------//
    // ------------------------------- 血糖监测计划表 start-----------------------//

    /**
     * 查询所有血糖计划
     * 
     * @param uid
     *            用户ID
     * @return 血糖计划集合,没有数据时创建默认计划
     */
    public ArrayList<ModelMonitorPlan> queryMonitorPlan(String uid) {
        // Rows are matched by uid with deleted = 0. Each row becomes a plan whose TimePoint comes
        // from the timePoint column. The list is never empty: when no rows come back, the eight
        // default plans are inserted and returned.
        ArrayList<ModelMonitorPlan> list = new ArrayList<ModelMonitorPlan>();

        Cursor monitorPlanCursor = context.getContentResolver().query(
                ReminderContract.MonitorPlanTable.AUTHORITY_URI, null,
                "uid" + " = " + "'" + uid + "'" + " AND "
                        + "deleted" + " = 0", null, null);
        if (monitorPlanCursor != null) {
            while (monitorPlanCursor.moveToNext()) {
                int colIndex = monitorPlanCursor
                        .getColumnIndex("timePoint");
                // getColumnIndex gives -1 when the cursor has no timePoint column, and such rows
                // are skipped instead of built with an unknown point.
                if (colIndex > -1) {
                    // 创建闹钟对象用于保存数据
                    ModelMonitorPlan reminder = new ModelMonitorPlan(
                            TimePoint.getTimePointById(monitorPlanCursor.getInt(colIndex)));
                    // 从数据库游标获得数据
                    reminder.getValuesFromCursor(monitorPlanCursor);
                    list.add(reminder);
                }
            }
            monitorPlanCursor.close();
        }

        // A null cursor also arrives here with an empty list, so it too leads to inserting the
        // default plans.
        if (list.size() == 0) {
            list.addAll(createDefaultMonitorPlans(uid));
        }

        return list;
    }
    
    // 为时间点1到8各插入一条默认的监测计划
    private ArrayList<ModelMonitorPlan> createDefaultMonitorPlans(String uid){
        // Each default plan is built with modified set to false and the given uid.
        // insertMonitorPlan generates its did, and the returned row id is stored on the plan. If
        // an insert fails, that id is -1, but the plan is still added to the list.
        ArrayList<ModelMonitorPlan> list = new ArrayList<ModelMonitorPlan>();
        ModelMonitorPlan monitorPlan;
        // Point ids 1 through 8 inclusive are passed to TimePoint.getTimePointById, giving eight
        // plans.
        for (int i = 1; i <= 8; i++) {
            monitorPlan = new ModelMonitorPlan(TimePoint.getTimePointById(i));
            monitorPlan.setModified(false);
            monitorPlan.setUid(uid);
            long id = insertMonitorPlan(monitorPlan);
            monitorPlan.setId(id);
            list.add(monitorPlan);
        }
        return list;
    }

    /**
     * 根据时间点查询当前的血糖监测计划
     * 
     * @param uid
     *            用户ID
     * @param point
     *            时间点
     * @return 当前时间点的监测计划,没有时返回null
     */
    public ModelMonitorPlan queryMonitorPlan(String uid, TimePoint point) {
        // point must not be null, because its id is read first. Only the first live row for that
        // uid and point is read; any further matches are ignored. Unlike the list version, no
        // defaults are created here, so the result can be null.
        int pointId = point.getPointId();
        ModelMonitorPlan monitorPlan = null;

        Cursor cursor = context.getContentResolver().query(
                ReminderContract.MonitorPlanTable.AUTHORITY_URI, null,
                "uid" + " = " + "'" + uid + "'" + " AND "
                        + "timePoint" + " = " + pointId
                        + " AND " + "deleted" + " = 0", null,
                null);

        if (cursor != null) {
            if (cursor.moveToNext()) {
                monitorPlan = new ModelMonitorPlan(point);
                monitorPlan.getValuesFromCursor(cursor);
            }
            cursor.close();
        }

        return monitorPlan;
    }

    /**
     * 插入一条血糖监测计划数据<br>
     * 如果计划已有ID,将不会插入
     * 
     * @param plan
     *            血糖监测计划对象
     */
    public long insertMonitorPlan(ModelMonitorPlan plan) {

        // Returns -1 when plan is null, when it already has a non-zero id, or when the insert
        // gives no parsable row id. Otherwise the new row id is returned and also set on the plan.
        long id = -1;

        if (plan != null && plan.getId() == 0) {
            // 创建主键
            String did = IdUtils.newIdWithTag("R");
            // 检查主键是否重复
            boolean contines = false;
            // Queries for an existing row with this did for the same uid. While one exists,
            // IdUtils.getNextID yields the next candidate, so the loop ends on the first did not
            // yet used by that user.
            do {
                Cursor cursor = this.context
                        .getContentResolver()
                        .query(ReminderContract.MonitorPlanTable.AUTHORITY_URI,
                                new String[] { "did" },
                                "uid" + " = " + "'"
                                        + plan.getUid() + "'" + " AND "
                                        + "did" + " = " + "'"
                                        + did + "' ", null, null);
                // The flag is cleared on every pass, so a pass that finds no clash ends the loop.
                contines = false;
                if (cursor.moveToNext()) {
                    did = IdUtils.getNextID(did);
                    contines = true;
                }
                cursor.close();
            } while (contines);

            // The did is stored before getValues is called, so the inserted row carries the final
            // collision-free did.
            plan.setDid(did);
            Uri resultUri = this.context.getContentResolver().insert(
                    ReminderContract.MonitorPlanTable.AUTHORITY_URI, plan.getValues());
            if (resultUri != null) {
                try {
                    // parseId reads the last path segment of the returned URI as a number. If it
                    // is not numeric, the exception is logged, id stays -1 and the plan's id is
                    // left unchanged.
                    id = ContentUris.parseId(resultUri);
                    plan.setId(id);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            }
        }
        return id;
    }

    /**
     * 根据时间点更新血糖监测计划数据,没有ID时先按时间点查询已有计划的ID
     * 
     * @param plan
     *            血糖监测计划对象
     * @return 更新的条数,失败返回-1
     */
    public long updateMonitorPlan(ModelMonitorPlan plan) {
        // Null gives -1. With a positive id, the update matches on uid and time point only. The id
        // just selects this branch, and every row for that pair is written, including rows flagged
        // deleted.
        if (plan == null) {
            return -1;
        }

        if (plan.getId() > 0) {

            String uid = plan.getUid();
            int timePoint = plan.getTimePoint().getPointId();

            return context.getContentResolver().update(
                    ReminderContract.MonitorPlanTable.AUTHORITY_URI,
                    plan.getValues(),
                    "uid" + " = " + "'" + uid + "'"
                            + " AND " + "timePoint" + " = "
                            + timePoint, null);
        } else {
            // With no id, the live plan for the same uid and time point is looked up. Its id is
            // copied onto the caller's plan, and the method recurses once to do the update.
            ModelMonitorPlan monitorPlan = queryMonitorPlan(plan.getUid(), plan.getTimePoint());
            if (monitorPlan != null) {
                plan.setId(monitorPlan.getId());
                return updateMonitorPlan(plan);
            }
        }
        // Reached when no live plan exists for that time point; nothing is inserted in this case.
        return -1;
    }

    // ------------------------------- 药物计划表 start-----------------------//
    // ------------------------------- 药物计划表 start-----------------------//
    // ------------------------------- 药物计划表 start-----------------------//

    /**
     * 查询用户的药物提醒,containDelete为true时包括已经删除的<br>
     * 药物提醒只能以列表的形式显示
     * 
     * @param uid
     *            用户ID
     * @return 已经设置的药物提醒集合,有可能是空集合
     */
    public ArrayList<ModelDrugPlan> queryDrugPlan(String uid, boolean containDelete) {
        // Plans come back unsorted, in whatever order the provider returns them. The result can be
        // empty.
        ArrayList<ModelDrugPlan> list = new ArrayList<ModelDrugPlan>();

        StringBuilder where = new StringBuilder();

        where.append("uid");
        where.append(" = ");
        where.append("'").append(uid).append("'");

        // Without this clause, rows flagged deleted are returned as well.
        if (!containDelete) {
            where.append(" AND ");
            where.append("deleted");
            where.append(" = ").append("0");
        }

        Cursor drugPlanCursor = context.getContentResolver().query(
                ReminderContract.DrugPlanTable.AUTHORITY_URI, null, where.toString(), null, null);
        if (drugPlanCursor != null) {
            while (drugPlanCursor.moveToNext()) {
                // 创建闹钟对象用于保存数据
                ModelDrugPlan reminder = new ModelDrugPlan();
                // 从数据库游标获得数据
                reminder.getValuesFromCursor(drugPlanCursor);
                list.add(reminder);
            }
            drugPlanCursor.close();
        }

        // Drugs are loaded in a second pass after the plan cursor is closed, with one drug query
        // per plan. The same containDelete flag is used, so deleted drugs appear only when deleted
        // plans do.
        for (ModelDrugPlan plan : list) {
            // 执行查询Drug语句,因为从查询结果中不能得到完整的DrugPlan实体数据
            ArrayList<ModelDrug> drugs = queryDrug(plan, containDelete);
            plan.getDrugList().addAll(drugs);
        }

        return list;
    }

    /**
     * 通过用户ID与计划ID查询计划实体<br>
     * 
     * 没有计划返回<b>null</b>,目前不能根据条件通配查询
     * 
     * @param uid
     *            用户ID
     * @param did
     *            计划ID
     * @return 当前计划对应的实体对象
     */
    public ModelDrugPlan queryDrugPlan(String uid, String did) {

        // The plan lookup has no deleted filter, so a deleted plan can still be returned. Its
        // drugs, however, are loaded with deleted rows excluded.
        ModelDrugPlan plan = null;

        Cursor drugPlanCursor = context.getContentResolver().query(
                ReminderContract.DrugPlanTable.AUTHORITY_URI,
                null,
                "uid" + " = " + "'" + uid + "'" + " AND "
                        + "did" + " = " + "'" + did + "'",
                null, null);
        if (drugPlanCursor != null) {

            if (drugPlanCursor.moveToNext()) {
                // 创建闹钟对象用于保存数据
                plan = new ModelDrugPlan();
                // 从数据库游标获得数据
                plan.getValuesFromCursor(drugPlanCursor);
            }
            // Drugs are attached while the plan cursor is still open; the cursor is closed just
            // after.
            if (plan != null) {
                // 执行查询Drug语句, 因为从查询结果中不能得到完整的DrugPlan实体数据
                ArrayList<ModelDrug> drugs = queryDrug(plan, false);
                plan.getDrugList().addAll(drugs);
            }
            drugPlanCursor.close();
        }
        return plan;
    }

    /**
     * 根据uid与did查询出所有的其他相同提醒集合 <br>
     * 需要注意该方法只查询hour与minute相同的数据
     * 
     * @param mdp
     *            所需实体对象
     * @return 返回所有其他相同的提醒集合或者null
     */
    public ArrayList<ModelDrugPlan> queryOtherReminder(ModelDrugPlan mdp) {
        // Null input gives null; otherwise the result is a list, possibly empty. Matches have the
        // same uid, enable exactly 1, the same hour and minute, and a did other than mdp's own.
        // There is no deleted filter. The drug lists of the returned plans are not loaded.
        ArrayList<ModelDrugPlan> list = new ArrayList<ModelDrugPlan>();
        if (mdp == null) {
            return null;
        }

        String uid = mdp.getUid();
        String hour = String.valueOf(mdp.getHour());
        String minute = String.valueOf(mdp.getMinute());
        String did = String.valueOf(mdp.getDid());
        // Only the value 1 counts as switched on. Rows with any other enable value are not
        // matched.
        String enable = "1"; // 只查询开关打开的数据
        Cursor cursor = context
                .getContentResolver()
                .query(ReminderContract.DrugPlanTable.AUTHORITY_URI,
                        null,
                        "uid" + " = " + "'"
                                + uid
                                + "'"
                                + " AND "
                                + "enable"
                                + " = "
                                + enable
                                + " AND "
                                + "hour = ? AND minute = ? AND "
                                + "did" + " <> " + "? ",
                        new String[] { hour, minute, did }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // 创建闹钟对象用于保存数据
                ModelDrugPlan tmpmodel = new ModelDrugPlan();
                // 从数据库游标获得数据
                tmpmodel.getValuesFromCursor(cursor);
                list.add(tmpmodel);
            }
            cursor.close();
        }
        
        return list;
    }

    /**
     * 添加药物提醒
     * 
     * @param info
     *            药物提醒数据
     * @return 当前插入的ID值,如果插入失败返回值小于0
     */
    public long insertDrugPlan(ModelDrugPlan info) {

        // Returns -1 for null input, for a plan that already has a non-zero id, or when the insert
        // gives no URI. A did set by the caller is kept unless it already exists for this uid, in
        // which case the loop below advances it.
        long id = -1;
        if (info != null && info.getId() == 0) {
            // 创建主键
            if (StringUtils.isEmpty(info.getDid())) {
                info.setDid(IdUtils.newIdWithTag("R"));
            }
            // 检查主键是否重复
            boolean contines = false;
            // The same collision loop as for monitor plans, scoped to this uid in the drug-plan
            // table.
            String did = info.getDid();
            do {
                Cursor cursor = this.context
                        .getContentResolver()
                        .query(ReminderContract.DrugPlanTable.AUTHORITY_URI,
                                new String[] { "did" },
                                "uid" + " = " + "'"
                                        + info.getUid() + "'" + " AND "
                                        + "did" + " = " + "'"
                                        + did + "' ", null, null);
                contines = false;
                if (cursor.moveToNext()) {
                    did = IdUtils.getNextID(did);
                    contines = true;
                }
                cursor.close();
            } while (contines);
            info.setDid(did);

            Uri uri = this.context.getContentResolver().insert(
                    ReminderContract.DrugPlanTable.AUTHORITY_URI, info.getValues());
            if (uri != null) {
                try {
                    id = ContentUris.parseId(uri);
                    info.setId(id);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }
            } else {
                // When the insert returns no URI, the method returns before any drug rows are
                // written.
                return id;
            }

            // Drugs are written only once the plan has a positive id, so a failed parseId also
            // skips them. Each drug is given the plan's uid and did and the To_Plan type, which is
            // exactly what queryDrug filters on. A failed drug insert sets that drug's id to -1
            // but does not change the returned plan id.
            if (info.getId() > 0) {
                for (ModelDrug drug : info.getDrugList()) {
                    drug.setUid(info.getUid());
                    drug.setDid(info.getDid());
                    drug.setToType(ToType.To_Plan);
                    long drugID = insertDrug(drug);
                    drug.setId(drugID);
                }
            }
        }
        return id;
    }

    /**
     * 更新药物计划,更新多条数据<br>
     * 目前按 uid 与 did 过滤条件更新,多条相同规则的数据将会同时更新
     * 
     * @param info
     *            要更新的数据
     * @return 更新的条数
     */
    public long updateDrugPlan(ModelDrugPlan info) {
        // Null gives -1. Otherwise every plan row with this uid and did is updated, and the
        // provider's row count is returned. Drug-row counts are not included in the result.
        long affected = -1;
        if (info != null) {
            String uid = info.getUid();
            String did = info.getDid();
            affected = context.getContentResolver().update(
                    ReminderContract.DrugPlanTable.AUTHORITY_URI,
                    info.getValues(),
                    "uid" + " = " + "'" + uid + "'" + " AND "
                            + "did" + " = " + "'" + did + "'",
                    null);

            // The drug table is changed only when at least one plan row was updated. For an
            // unknown did it is left as it was.
            if (affected > 0) {
                // 删除计划下的所有药物后重新插入
                ModelDrug filter = new ModelDrug();
                filter.setUid(info.getUid());
                filter.setDid(info.getDid());
                filter.setToType(ToType.To_Plan);
                deleteDrug(filter);
                for (ModelDrug drug : info.getDrugList()) {
                    // Each drug is treated as new. insertDrug then stores the fresh row id on it,
                    // and each drug's own deleted flag is written as it stands.
                    drug.setId(0);
                    drug.setUid(info.getUid());
                    drug.setDid(info.getDid());
                    drug.setToType(ToType.To_Plan);
                    insertDrug(drug);
                }
            }
        } else {
            return affected;
        }
        return affected;
    }

    /**
     * 根据UID与DID删除药物计划,包括药物与药物计划
     * 
     * @return 删除的条数
     */
    public long deleteDrugPlan(ModelDrugPlan info) {
        // Soft delete that needs a stored plan id; otherwise it returns -1. The caller's drug list
        // is replaced by the live drugs read from the table. Those drugs are flagged deleted, and
        // updateDrugPlan writes the plan flag and rewrites these drug rows. Because that update
        // first removes all drug rows for the plan, drugs that were already soft-deleted are
        // physically removed.
        if (info != null && info.getId() > 0) {
            info.setDeleted(true);
            // 重新查询药物列表
            info.setDrugList(queryDrug(info, false));

            for (ModelDrug drug : info.getDrugList()) {
                drug.setDeleted(true);
            }
            return updateDrugPlan(info);
        }

        return -1;
    }

    // ------------------------------- 药物表 start-----------------------//
    // ------------------------------- 药物表 start-----------------------//
    // ------------------------------- 药物表 start-----------------------//

    /**
     * 根据计划实体对象, 查询出对应的药物集合<br>
     * 只能查询出 uid与did与计划相同的药物
     * 
     * @param info
     *            药物计划对象
     * @return 药物集合, 有可能是空集合
     */
    public ArrayList<ModelDrug> queryDrug(ModelDrugPlan info, boolean containDelete) {
        // A null plan gives an empty list. Rows must match the plan's uid and did and the To_Plan
        // type. With containDelete false, rows flagged deleted are excluded.
        ArrayList<ModelDrug> list = new ArrayList<ModelDrug>();
        if (info == null) {
            return list;
        }

        StringBuilder whereCase = new StringBuilder();
        whereCase.append("uid");
        whereCase.append(" = ");
        whereCase.append("'").append(info.getUid()).append("'");

        whereCase.append(" AND ");
        whereCase.append("did");
        whereCase.append(" = ");
        whereCase.append("'").append(info.getDid()).append("'");

        whereCase.append(" AND ");
        whereCase.append("to_type");
        whereCase.append(" = ");
        whereCase.append(ToType.To_Plan.getTypeId());

        if (!containDelete) {
            whereCase.append(" AND ");
            whereCase.append("deleted");
            whereCase.append(" = ");
            whereCase.append("0");
        }

        Cursor cursor = context.getContentResolver().query(
                ReminderContract.DrugTable.AUTHORITY_URI, null, whereCase.toString(), null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {

                ModelDrug reminder = new ModelDrug();
                reminder.getValuesFromCursor(cursor);
                list.add(reminder);
            }
            cursor.close();
        }

        return list;
    }
    
    /**
     * Returns true when the user has any live monitor plan with repeated or enable above zero, or
     * any live drug plan at all. Drug plans count even when their enable switch is off.
     */
    public boolean haveReminder(String uid){
    	StringBuilder where = new StringBuilder();
        where.append("uid");
        where.append(" = ");
        where.append("'").append(uid).append("'");

        where.append(" AND ");
        where.append("deleted");
        where.append(" = ").append("0");

        // The monitor filter is a copy of the base clause, so the plain uid and deleted clause
        // stays intact for the drug-plan query.
        StringBuilder mwhere = new StringBuilder(where.toString());
        mwhere.append(" AND (").append("repeated").append(" > 0 OR ");
        mwhere.append("enable").append(" > 0) ");
        
        // 查询测量提醒
        boolean c = false;
        Cursor monitorPlanCursor = this.context.getContentResolver().query(ReminderContract.MonitorPlanTable.AUTHORITY_URI,
                null, mwhere.toString(), null, null);
        if (monitorPlanCursor != null) {
        	// moveToNext is true exactly when at least one row matched, so no rows are read.
        	c = monitorPlanCursor.moveToNext();
        	monitorPlanCursor.close();
        }
        
        Cursor cursor = this.context.getContentResolver().query(ReminderContract.DrugPlanTable.AUTHORITY_URI, null,
                where.toString(), null, null);
        if (cursor != null) {
        	// The drug result can only turn the flag on; it never clears a true from the monitor
        	// query.
        	if(cursor.moveToNext()){
    			c = true;
    		}
    		cursor.close();
        }
        return c;
    }
    
    /**
     * Monitor-plan-only form of haveReminder. Any exception from the query is logged and reported
     * as false, and the cursor is closed in every case.
     */
    public boolean haveTestReminder(String uid){
    	StringBuilder mwhere = new StringBuilder();
        mwhere.append("uid");
        mwhere.append(" = ");
        mwhere.append("'").append(uid).append("'");

        mwhere.append(" AND ");
        mwhere.append("deleted");
        mwhere.append(" = ").append("0");
        
        mwhere.append(" AND (").append("repeated").append(" > 0 OR ");
        mwhere.append("enable").append(" > 0) ");
        
        // 查询测量提醒
        boolean c = false;
        Cursor monitorPlanCursor = null;
        try {
			monitorPlanCursor = this.context.getContentResolver().query(ReminderContract.MonitorPlanTable.AUTHORITY_URI,
			        null, mwhere.toString(), null, null);
			if (monitorPlanCursor != null) {
				c = monitorPlanCursor.moveToNext();
			}
		} catch (Exception e) {
			Logger.printThrowable(e);
		} finally {
			if(monitorPlanCursor !=  null)
				monitorPlanCursor.close();
		}
        return c;
    }

    /**
     * queryMonitorPlan may itself insert the eight defaults first. When the enable values of all
     * plans add up to zero, two plans are switched on and written back, and every other plan is
     * left unchanged.
     */
    public void insertDefaultMonitorPlan(String uid) {
        ArrayList<ModelMonitorPlan> allPlans = queryMonitorPlan(uid);
        int allEnable = 0;
        for (ModelMonitorPlan e : allPlans) {
            allEnable += e.getEnable();
        }

        if (allEnable == 0) {
            for (ModelMonitorPlan e : allPlans) {
                int tmp = 0;
                if (e.getTimePoint() == TimePoint.Time_Breakfast_Before) {
                    // Value 2 sets only bit 1. In queryReminder, (2 >> 1) & 1 = 1, so this plan is
                    // due when the weekday index is 1. Supper-after gets 8, which sets only bit 3
                    // and so is due when the index is 3.
                    tmp = 2;
                } else if (e.getTimePoint() == TimePoint.Time_Supper_After) {
                    tmp = 8;
                } else {
                    continue;
                }
                e.setEnable(tmp);
                e.setRepeated(tmp);
                // The plan is marked as modified before it is written.
                e.markModify();
                // The plans came from queryMonitorPlan, so they carry ids and take the update
                // branch that matches on uid and time point.
                updateMonitorPlan(e);
            }
        }
    }

    /**
     * 查询出今天当前时间之后的提醒集合,按时间排序<br>
     * 
     * @param uid
     *            用户ID
     * @param withMonitorPlan
     *            是否包括血糖监测提醒
     * @param withDrugPlan
     *            是否包括药物提醒
     * @return 返回满足条件的集合对象
     */
    public ArrayList<ModelReminder> queryReminder(String uid, boolean withMonitorPlan,
            boolean withDrugPlan) {
        // Hour and minute come from a calendar in the device's default time zone and locale. Only
        // plans strictly later than the current minute today are returned.
        Calendar calendar = new GregorianCalendar();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);

        ArrayList<ModelReminder> list = new ArrayList<ModelReminder>();
        // Used as a shift amount, so bit weekIndex of a plan's mask decides whether the plan
        // applies today.
        int weekIndex = DateUtils.getWeekdayIndex();

        // 用户ID
        StringBuilder where = new StringBuilder();
        where.append("uid");
        where.append(" = ");
        where.append("'").append(uid).append("'");

        where.append(" AND ");
        where.append("deleted");
        where.append(" = ").append(0);

        // 没有血糖监测计划时创建默认计划
        Cursor checkCursor = this.context.getContentResolver().query(
                ReminderContract.MonitorPlanTable.AUTHORITY_URI, null, where.toString(), null, null);
        // Default plans are created whenever the user has no live monitor plan, even when
        // withMonitorPlan is false. Only existence is checked here, so the rows are not read.
        if (checkCursor != null) {
            if (!checkCursor.moveToNext()) {
                createDefaultMonitorPlans(uid);
            }
            checkCursor.close();
        }

        if (withMonitorPlan) {

            StringBuilder mwhere = new StringBuilder(where.toString());

            // 取出今天的血糖监测时间点（ repeated 或 enable 的当天位为1 ）
            mwhere.append(" AND ");
            // Builds ((((repeated >> w) & 1) = 1) OR (((enable >> w) & 1) = 1)). For example, with
            // repeated 10 (binary 1010) and w 3, 10 >> 3 = 1 and 1 & 1 = 1, so the plan is due.
            // With w 2, 10 >> 2 = 2 and 2 & 1 = 0, so it is not.
            mwhere.append("((");
            mwhere.append("((");
            mwhere.append("repeated").append(" >> ")
                    .append(weekIndex);
            mwhere.append(") & 1)");
            mwhere.append(" = 1");
            mwhere.append(")");
            mwhere.append(" OR ");
            mwhere.append("(");
            mwhere.append("((");
            mwhere.append("enable").append(" >> ")
                    .append(weekIndex);
            mwhere.append(") & 1)");
            mwhere.append(" = 1");
            mwhere.append(")");
            mwhere.append(")");

            // 查询测量提醒
            Cursor monitorPlanCursor = this.context.getContentResolver().query(
                    ReminderContract.MonitorPlanTable.AUTHORITY_URI, null, mwhere.toString(), null,
                    null);
            while (monitorPlanCursor.moveToNext()) {
                int colIndex = monitorPlanCursor
                        .getColumnIndex("timePoint");
                // As in queryMonitorPlan, rows without a timePoint column are skipped.
                if (colIndex > -1) {
                    // 创建闹钟对象用于保存数据
                    ModelMonitorPlan reminder = new ModelMonitorPlan(
                            TimePoint.getTimePointById(monitorPlanCursor.getInt(colIndex)));
                    // 从数据库游标获得数据
                    reminder.getValuesFromCursor(monitorPlanCursor);
                    // At 14:30, a plan at 14:30 is excluded, while 14:31 and 15:00 are kept.
                    // Earlier hours are always excluded.
                    if (reminder.getHour() > curHour
                            || (reminder.getHour() == curHour && reminder.getMinute() > curMinute)) {
                        list.add(reminder);
                    }
                }
            }
            monitorPlanCursor.close();
            // 这里只是为了输出SQL语句查看
            Log.d(getClass().getName(), "query monitor plan sql -- >" + mwhere.toString());
        }

        if (withDrugPlan) {
            StringBuilder dwhere = new StringBuilder(where.toString());
            // 取出今天的药物提醒时间点（ repeated 当天位为1或单次, 且 enable == 1 ）
            dwhere.append(" AND ");
            // A drug plan is due today when today's bit is set in repeated, or when repeated is 0,
            // meaning a one-off plan. In both cases enable must be exactly 1. A one-off plan
            // therefore shows up on every day while it stays enabled.
            dwhere.append("((");
            dwhere.append("((");
            dwhere.append("repeated").append(" >> ")
                    .append(weekIndex);
            dwhere.append(") & 1)");
            dwhere.append(" = 1");
            dwhere.append(")");
            dwhere.append(" OR ");
            dwhere.append("repeated").append(" = 0");
            dwhere.append(")");
            dwhere.append(" AND ");
            dwhere.append("enable").append(" = 1");

            // 查询药物计划提醒
            Cursor drugPlanCursor = this.context.getContentResolver().query(
                    ReminderContract.DrugPlanTable.AUTHORITY_URI, null, dwhere.toString(), null,
                    null);
            while (drugPlanCursor.moveToNext()) {
                // 创建闹钟对象用于保存数据
                ModelDrugPlan reminder = new ModelDrugPlan();
                // 从数据库游标获得数据
                reminder.getValuesFromCursor(drugPlanCursor);
                if (reminder.getHour() > curHour
                        || (reminder.getHour() == curHour && reminder.getMinute() > curMinute)) {
                    list.add(reminder);
                }
            }
            drugPlanCursor.close();

            // The list also holds monitor plans, so only entries whose type is Drug get their
            // drugs loaded. This happens after the plan cursor is closed.
            for (ModelReminder e : list) {
                if (e.getType() == ReminderType.Drug) {
                    ModelDrugPlan m = (ModelDrugPlan) e;
                    // 执行查询Drug语句, 因为从查询结果中不能得到完整的DrugPlan实体数据
                    ArrayList<ModelDrug> drugs = queryDrug(m, false);
                    m.getDrugList().addAll(drugs);
                }
            }

            // 这里只是为了输出SQL语句查看
            Log.d(getClass().getName(), "query drug plan sql -- >" + dwhere.toString());
        }

        // 对于List 中的数据按照时间排序
        Collections.sort(list, new ReminderComparator(this));

        // 返回结果
        return list;
    }

    /**
     * 获得下一个闹钟信息<br>
     * 通过该方法获得最新的下一个闹钟
     * 
     * @param uid 用户uid
     * @param rm 下一个闹钟如果是自定义闹钟则传递该参数,否则为null
     * @return 返回ModelReminder的子类或者null
     */
    public ModelReminder queryReminder(String uid, ModelReminder rm) {
        // for 循环一周中每一天，再在一周内取出下一个提醒时间（包括单次与重复）

        long nowMillion = System.currentTimeMillis();
        // The next reminder starts as null and the best stamp as Long.MAX_VALUE, so the first
        // candidate found always replaces them. Null is returned when nothing qualifies.
        ModelReminder nextReminder = null;
        long nextStamp = Long.MAX_VALUE;

        User user = appContext.getActiveUser();
        // Monitor plans are considered only when there is an active user and the setting read with
        // that user's sn and the key "mps" is on.
        boolean withMonitorPlan = false;
        if(user != null)
            withMonitorPlan = settings.getMonitorEnable(user.getSn(), "mps");
        
        // With rm given, the reference time becomes today at rm's hour and minute. For 07:30 that
        // is midnight + 7 × 3,600,000 + 30 × 60,000 = midnight + 27,000,000 ms. Candidates are
        // then measured from that time, not from now.
        if(rm != null)
            nowMillion = DateUtils.getDateZero(nowMillion).getTime() + rm.getHour() *  3600000L + rm.getMinute() * 60000L; 

        // 获得本周的开始时间
        long thisWeekDateZeroTimestamp = DateUtils.getThisWeekStartTime();

        StringBuilder baseWhere = new StringBuilder();
        baseWhere.append("uid");
        baseWhere.append(" = '").append(uid).append("' AND ");

        baseWhere.append("deleted").append(" = 0")
                .append(" AND ");

        Log.e(getClass().getName(), "---------------->" + withMonitorPlan);

        // 查询所有血糖测量提醒
        if(withMonitorPlan){
            StringBuilder mwhere = new StringBuilder(baseWhere.toString());
            // The query selects rows with repeated > 0, or with repeated = 0 and enable > 0. The
            // loop below reads only the enable bits, so a selected row whose enable is 0 yields no
            // candidate.
            mwhere.append("(").append("repeated").append(" > 0 OR (");
            mwhere.append("repeated").append(" = 0");
            mwhere.append(" AND ");
            mwhere.append("enable").append(" > 0");
            mwhere.append("))");
            
            Cursor mpCursor = this.context.getContentResolver().query(
                    ReminderContract.MonitorPlanTable.AUTHORITY_URI, null, mwhere.toString(), null,
                    null);
            while (mpCursor.moveToNext()) {
                // 创建闹钟对象用于保存数据
                ModelMonitorPlan monitorPlan = new ModelMonitorPlan();
                // 从数据库游标获得数据
                monitorPlan.getValuesFromCursor(mpCursor);
    
                long newStamp = 0;
                for (int i = 0; i < 7; i++) {
                    // For each set bit i, the candidate is the start of this week plus i days plus
                    // the plan time. For example, for i = 2 at 08:00: W + 2 × 86,400,000 + 8 ×
                    // 3,600,000 = W + 201,600,000. A candidate before the reference time moves
                    // forward one week (604,800,000 ms).
                    if (((monitorPlan.getEnable() >> i) & 1) > 0) {
                        // 如果当前时间比循环时间大，就把日期增加一周
                        newStamp = thisWeekDateZeroTimestamp + 86400000L * i + monitorPlan.getHour() *  3600000L + monitorPlan.getMinute() * 60000L;
                        if (newStamp < nowMillion) {
                            newStamp += 604800000L;
                        }
    
                        // Because the comparison is strict, the first row seen keeps the slot when
                        // two candidates have the same stamp.
                        if (newStamp < nextStamp) {
                            nextStamp = newStamp;
                            nextReminder = monitorPlan;
                        }
                    }
                }
            }
            mpCursor.close();
        }

        StringBuilder dwhere = new StringBuilder(baseWhere.toString());
        // 查询所有开启的药物计划提醒
        dwhere.append("enable").append(" = 1");

        Cursor dpCursor = this.context.getContentResolver().query(
        	ReminderContract.DrugPlanTable.AUTHORITY_URI, null, dwhere.toString(), null, null);
        while (dpCursor.moveToNext()) {
            // 创建闹钟对象用于保存数据
            ModelDrugPlan singleDrugPlan = new ModelDrugPlan();
            // 从数据库游标获得数据
            singleDrugPlan.getValuesFromCursor(dpCursor);

            // 单次提醒
            if (singleDrugPlan.getRepeated() == 0 && singleDrugPlan.isEnable()) {
                long newStamp = DateUtils.getDateZero(nowMillion).getTime()
                        + singleDrugPlan.getHour() *  3600000L
                        + singleDrugPlan.getMinute() * 60000L;
                // 如果时间已过，就把日期增加一周
                if (newStamp < nowMillion) {
                    newStamp += 604800000L;
                }

                if (newStamp < nextStamp) {
                    nextStamp = newStamp;
                    nextReminder = singleDrugPlan;
                }
            } else {
                // A repeating drug plan uses its repeated bits the same way monitor plans use
                // enable, with the same one-week push for past times.
                for (int i = 0; i < 7; i++) {
                    if (((singleDrugPlan.getRepeated() >> i) & 1) > 0 && singleDrugPlan.isEnable()) {
                        // 如果当前时间比循环时间大，就把日期增加一周
                    	long newStamp = thisWeekDateZeroTimestamp + 86400000L * i
                                + singleDrugPlan.getHour() *  3600000L
                                + singleDrugPlan.getMinute() * 60000L;
                        if (newStamp < nowMillion) {
                            newStamp += 604800000L;
                        }
                        if (newStamp < nextStamp) {
                            nextStamp = newStamp;
                            nextReminder = singleDrugPlan;
                        }
                    }
                }
            }

        }

        dpCursor.close();

        return nextReminder;
    }

    // ------------------------------- 药物表 start-----------------------//
    // ------------------------------- 药物表 start-----------------------//
    // ------------------------------- 药物表 start-----------------------//

    /**
     * 查询指定药物<br>
     * 需要将完整的主键查询条件传入才能查到数据
     * 
     * @param uid
     *            用户UID, 不支持通配
     * @param did
     *            药物计划的DID, 不支持通配
     * @param timeField
     *            药物的时间字段, 未使用
     * @param type
     *            药物的类型, 不支持通配
     * @return 没有这条数据的时候返回null
     */
    public ModelDrug queryDrug(String uid, String did, String timeField, DrugType type) {
        // timeField is not used. type must not be null. Rows must match uid, did, the type id and
        // To_Plan; there is no deleted filter, and only the first match is returned.
        ModelDrug drug = null;
        int typeID = type.getTypeId();
        int toType = ToType.To_Plan.getTypeId();
        // SQL condition
        StringBuilder sb = new StringBuilder();
        sb.append("uid = '").append(uid).append("' AND ");
        sb.append("did = '").append(did).append("' AND ");
        sb.append("type = ").append(typeID).append(" AND ");
        sb.append("to_type = ").append(toType);

        Cursor drugCursor = this.context.getContentResolver().query(
                ReminderContract.DrugTable.AUTHORITY_URI, null, sb.toString(), null, null);
        if (drugCursor != null) {

            if (drugCursor.moveToNext()) {
                // 创建闹钟对象用于保存数据
                drug = new ModelDrug();
                // 从数据库游标获得数据
                drug.getValuesFromCursor(drugCursor);
            }
            drugCursor.close();
        }
        return drug;

    }

    /**
     * 删除指定药物<br>
     * <b>注意：</b>删除是按照完整的主键查询条件传入才能删除<br>
     * 
     * 不传递id值不会对id字段作为查询条件
     * 
     * @param drug
     *            删除的实体对象
     * @return 删除的条数
     */
    public long deleteDrug(ModelDrug drug) {

        // Null gives -1. The row is removed physically rather than flagged deleted, and the number
        // of removed rows is returned. The condition always uses To_Plan, whatever the drug's own
        // toType is. It includes _id only when the id is positive; otherwise all plan drugs for
        // that uid and did are removed.
        if (drug == null) {
            return -1;
        }

        StringBuilder where = new StringBuilder();
        if (drug.getId() > 0) {
            where.append("_id");
            where.append(" = ").append(drug.getId()).append(" AND ");
        }
        where.append("uid");
        where.append(" = ").append("'").append(drug.getUid()).append("' AND ");
        where.append("did");
        where.append(" = ").append("'").append(drug.getDid()).append("' AND ");
        where.append("to_type");
        where.append(" = ").append(ToType.To_Plan.getTypeId());

        return context.getContentResolver().delete(ReminderContract.DrugTable.AUTHORITY_URI,
                where.toString(), null);
    }

    /**
     * 插入药物到数据库
     * 
     * @param drug
     *            要插入的药物实体对象
     * @return 返回药物ID, 插入失败返回值小于0
     */
    public long insertDrug(ModelDrug drug) {

        // Unlike the plan inserts, there is no check on the current id. Whatever getValues holds
        // is inserted. The result is -1 for null input or when no row id can be parsed.
        long id = -1;
        if (drug != null) {
            Uri resultUri = this.context.getContentResolver().insert(
                    ReminderContract.DrugTable.AUTHORITY_URI, drug.getValues());
            if (resultUri != null) {
                try {
                    id = ContentUris.parseId(resultUri);
                    drug.setId(id);
                } catch (Exception e) {
                    Logger.printThrowable(e);
                }

            }

        }
        return id;
    }

    /**
     * 更新指定药物, 因为只会设置一个Drug与计划关联, 所以需要传参 UID、DID确保数据唯一<br>
     * 没有ID且未删除的药物会被插入
     * 
     * @param drug
     *            要更新的药物实体对象
     * @return 更新的条数
     */
    public long updateDrug(ModelDrug drug) {
        // 数据库修改条数
        long drugAffected = -1;

        // The return value depends on the case. A positive id updates the row matched by _id, uid,
        // did and To_Plan and returns the number of rows changed. With no id and the drug not
        // deleted, it inserts the drug and returns the new row id, or -1 on failure. With no id
        // and the drug deleted, nothing is written and -1 is returned.
        if (drug != null) {
    		
    		 if(drug.getId() > 0){
                 long id = drug.getId();
                 String uid = drug.getUid();
                 String did = drug.getDid();
                 int toType = ToType.To_Plan.getTypeId();
                 
                 Uri drugUri = ReminderContract.DrugTable.AUTHORITY_URI;
                 ContentValues values = drug.getValues();
                 StringBuilder conSb = new StringBuilder().append("_id = ").append(id).append(" AND ");
                 conSb.append("uid = '").append(uid).append("' AND ");
                 conSb.append("did = '").append(did).append("' AND ");
                 conSb.append("to_type = ").append(toType);

                 drugAffected = context.getContentResolver().update(drugUri, values,
                         conSb.toString(), null);
             } else if(!drug.isDeleted()){
            	 long insertId = insertDrug(drug);
            	 drug.setId(insertId);
            	 drugAffected = insertId;
             }
		}
        return drugAffected;
    }

}
