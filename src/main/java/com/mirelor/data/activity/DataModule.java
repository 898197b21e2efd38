/*
 * Registers integer route codes against this module's Activity classes in the inherited
 * activityMap, and hands out one shared, lazily built instance. getInstance checks, locks on the
 * class, then checks again, so only the first caller's Context builds the router and later calls
 * ignore their argument.
 */
package com.mirelor.data.activity;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.data.Statistic.DataSettingsActivity;
import com.mirelor.data.main.CustomStorageActivity;
import com.mirelor.data.main.DataOperationActivity;
import com.mirelor.data.test.TestActivity;
import com.mirelor.data.test.TestCompareActivity;
import com.mirelor.data.test.TestDebugSetting;
import com.mirelor.data.test.TestErrorActivity;
import com.mirelor.data.test.TestResultActivity;

/**
 * <b>功能：</b>数据模块中的 Activity 路由器实现类，用于注册路由表。<br>
 */
public class DataModule extends ActivityRouter {

    private static DataModule sSingleton;

    public static DataModule getInstance(Context context){
        if(sSingleton==null){
            synchronized (DataModule.class){
                if(sSingleton==null){
                    sSingleton = new DataModule(context);
                }
            }
        }
        return sSingleton;
    }

    public DataModule(Context context) {
        super(context);
        // Codes 5002 and 5005 both lead to TestActivity, while 5007, 5008 and 5011 are not
        // registered by this constructor.
        activityMap.put(5001, DataOperationActivity.class);
        activityMap.put(5002,TestActivity.class);
        activityMap.put(5003, TestResultActivity.class);
        activityMap.put(5004, DataSettingsActivity.class);
        activityMap.put(5005,TestActivity.class);
        activityMap.put(5006, TestErrorActivity.class);
        activityMap.put(5009, TestDebugSetting.class);
        activityMap.put(5010, TestCompareActivity.class);
        activityMap.put(5012, CustomStorageActivity.class);

    }
}
