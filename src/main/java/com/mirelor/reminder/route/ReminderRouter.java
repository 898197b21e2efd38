/*
 * Registers the reminder screens under route codes 9000, 9001 and 9002 in the map inherited from
 * ActivityRouter, and hands out one shared router built lazily.
 */
package com.mirelor.reminder.route;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.reminder.main.ReminderDetailsActivity;
import com.mirelor.reminder.main.ReminderDrugPlanActivity;
import com.mirelor.reminder.main.ReminderMainActivity;

/**
 * 提醒模块对应activity的路由
 *
 */
public class ReminderRouter extends ActivityRouter {
    private static ReminderRouter singleton;

    public ReminderRouter(Context context) {
        super(context);
        //提醒预览界面
        activityMap.put(9000, ReminderMainActivity.class);
        //提醒信息详情界面
        activityMap.put(9001, ReminderDetailsActivity.class);
        //提醒药品设置界面
        activityMap.put(9002, ReminderDrugPlanActivity.class);
    }

    /**
     * 通过应用的context获取ReminderRouter实例对象
     *
     * @param context 上下文对象
     * @return 路由对象单例
     */
    public static ReminderRouter getInstance(Context context) {
        if (singleton == null) {
            synchronized (ReminderRouter.class) {
                if (singleton == null) {
                    // Only the first call builds the router, using the application context so no
                    // activity is retained. Later calls ignore their context argument.
                    singleton = new ReminderRouter(context.getApplicationContext());
                }
            }
        }

        return singleton;
    }
}
