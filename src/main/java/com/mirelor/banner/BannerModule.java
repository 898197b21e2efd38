/*
 * Registers the banner feature as an app module: a single instance, created when the class loads,
 * is named "banner" with database version 0.
 */
package com.mirelor.banner;

import android.content.Context;

import com.mirelor.banner.main.views.BannerFacadeView;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModFacadeView;

/**
 * 模块类
 */
public class BannerModule extends AppModule {

    private static BannerModule  sSingleton = new BannerModule();
    private final static int DB_VER = 0;

    private BannerModule() {
        super("banner", DB_VER);
    }

    public static BannerModule getInstance() {
        return sSingleton;
    }

    @Override
    public ModFacadeView getFacadeView(Context context) {
        // A new view is built on every call, so each caller gets its own banner state and retry
        // counters.
        return new BannerFacadeView(context);
    }

}
