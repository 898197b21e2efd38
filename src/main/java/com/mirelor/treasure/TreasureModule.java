package com.mirelor.treasure;

import com.mirelor.common.module.AppModule;

/**
 * The treasure (knowledge) module. Its pages keep their data on the server and in the disk cache,
 * so it has no tables or router of its own.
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
}
