package com.mirelor.treasure;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.treasure.main.CommonSenseMain;

/**
 * Maps the treasure codes to their screens: 6004 (the link action "KLN") opens the common-sense
 * home page.
 */
public class TreasureRouter extends ActivityRouter {
    private static TreasureRouter singleton;

    public TreasureRouter(Context context) {
        super(context);
        activityMap.put(6004, CommonSenseMain.class);
    }

    public static TreasureRouter getInstance(Context context) {
        if (singleton == null) {
            synchronized (TreasureRouter.class) {
                if (singleton == null) {
                    singleton = new TreasureRouter(context.getApplicationContext());
                }
            }
        }
        return singleton;
    }
}
