/*
 * Registers the app's screens in the inherited activityMap under numeric codes, so callers open a
 * screen by code through showActivity, and hands out one shared router that is created on first
 * request.
 */
package com.mirelor.main.route;

import android.content.Context;

import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.main.ui.DynamicDisplayActivity;
import com.mirelor.main.ui.MainActivity;
import com.mirelor.main.ui.SyncProgressActivity;
import com.mirelor.main.ui.guard.GuardActivity;

public class ActivityRouter extends com.mirelor.common.module.ActivityRouter {
    private static ActivityRouter singleton;

    public ActivityRouter(Context appContext) {
        super(appContext);

        // Codes 12000 to 12005 are the app's own screens and 15000 is the doctor main screen;
        // 12004 and 12005 both open the same web view activity.
        activityMap.put(12000, MainActivity.class);
        activityMap.put(12001, GuardActivity.class);
        activityMap.put(15000, DoctorMainActivity.class);
        activityMap.put(12002, SyncProgressActivity.class);
        activityMap.put(12003, DynamicDisplayActivity.class);
        activityMap.put(12004,GeneralWebViewActivity.class);
        activityMap.put(12005,GeneralWebViewActivity.class);
    }

    /**
     * Double-checked locking: the first caller's context builds the router, and later calls return
     * that instance and ignore their argument.
     */
    public static ActivityRouter getInstance(Context appContext) {
        if (singleton == null) {
            synchronized (ActivityRouter.class) {
                if (singleton == null)
                    singleton = new ActivityRouter(appContext);
            }
        }

        return singleton;
    }
}
