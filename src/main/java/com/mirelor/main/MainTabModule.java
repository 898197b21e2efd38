/*
 * Eagerly built single instance of the main module, named "main" with database version 0, whose
 * router is the main package's own ActivityRouter.
 */
package com.mirelor.main;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;

/**
 * 主界面模块：启动页、引导页、首页与同步进度页的视图路由
 */
public class MainTabModule extends AppModule {

    /**
     * DB_VER is a compile-time constant, so it is already 0 when this earlier initializer runs the
     * constructor.
     */
    private static MainTabModule sSingleton = new MainTabModule();
    private static final int DB_VER = 0;

    private MainTabModule() {
        super("main", DB_VER);
    }

    public static MainTabModule getInstance() {
        return sSingleton;
    }

    @Override
    public ActivityRouter getRouter(Context context) {
        // Fully qualified because the imported ActivityRouter is the common type this method
        // returns.
        return com.mirelor.main.route.ActivityRouter.getInstance(context);
    }
}
