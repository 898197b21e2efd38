/*
 * Registers the insulin-pen screens in the inherited activityMap, keyed by integer codes, so that
 * the shared router base class can resolve a code to an activity class. A single instance is
 * shared through getInstance.
 */
package com.mirelor.insulink.route;

import android.content.Context;

import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.insulink.ConnectInsulinkListActivity;
import com.mirelor.insulink.InsulinkDetailActivity;
import com.mirelor.insulink.InsulinkPlanActivity;
import com.mirelor.insulink.InsulinkQuestionActivity;
import com.mirelor.insulink.InsulinkRecoveryActivity;
import com.mirelor.insulink1.InsulinkDataActivity;
import com.mirelor.insulink1.UpdateInsulinkActivity;

public class ActivityRouter extends com.mirelor.common.module.ActivityRouter{
    public ActivityRouter(Context context) {
        super(context);
        // Each put adds one code-to-class pair, and reusing an existing key would replace the
        // class stored earlier.
        activityMap.put(25009, ConnectInsulinkActivity.class);
        activityMap.put(25010 ,ConnectInsulinkListActivity.class);
        activityMap.put(25011 ,InsulinkQuestionActivity.class);
        activityMap.put(25012 ,InsulinkDetailActivity.class);
        activityMap.put(25013 ,InsulinkPlanActivity.class);
        activityMap.put(25014 ,InsulinkDataActivity.class);
        activityMap.put(25015 ,UpdateInsulinkActivity.class);
        activityMap.put(25016 ,InsulinkRecoveryActivity.class);

    }
    private static ActivityRouter singleton;

    /**
     * Uses double-checked lazy creation: only the first caller's Context builds the router, and
     * Context arguments on later calls are ignored.
     */
    public static ActivityRouter getInstance(Context c){
        if(singleton == null){
            synchronized (ActivityRouter.class){
                if(singleton == null){
                    singleton = new ActivityRouter(c);
                }
            }
        }
        return singleton;
    }
}
