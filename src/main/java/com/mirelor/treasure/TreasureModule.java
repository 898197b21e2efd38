package com.mirelor.treasure;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;

/**
 * The treasure (knowledge) module. Its pages keep their data on the server and in the disk cache,
 * so it has no tables of its own; its router opens the common-sense home page.
 */
public class TreasureModule extends AppModule {
    private static TreasureModule sSingleton = null;

    private TreasureModule() {
        super("Treasure", 1);
    }

    public static TreasureModule getInstance() {
        if (sSingleton == null) {
            sSingleton = new TreasureModule();
        }
        return sSingleton;
    }

    @Override
    public ActivityRouter getRouter(Context context) {
        return TreasureRouter.getInstance(context);
    }
}
