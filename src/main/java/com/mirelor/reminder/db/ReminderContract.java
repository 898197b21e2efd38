/*
 * Collects the table path and content Uri for the drug, drug-plan and monitor-plan tables, with
 * each table in its own nested holder of constants.
 */
package com.mirelor.reminder.db;

import android.net.Uri;

import com.mirelor.common.database.DatabaseUriInfo;

/**
 * 本地数据库,提醒相关表
 */
public final class ReminderContract extends DatabaseUriInfo {

    /**
     * 名称:药品表
     */
    public static final class DrugTable{
        public final static String PATH = "drug_table";
        /**
         * The Uri's final segment equals PATH, so renaming a table means changing both constants
         * together.
         */
        public final static Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/drug_table");
    }

    /**
     * 名称:药品计划表
     */
    public static final class DrugPlanTable{
        public final static String PATH = "drug_plan";
        public final static Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/drug_plan");
    }

    /**
     * 名称:测量计划表
     */
    public static final class MonitorPlanTable{
        public final static String PATH = "monitor_plan";
        public final static Uri AUTHORITY_URI = Uri.parse("content://com.mirelor.oversea.two/monitor_plan");
    }

}
