/*
 * Registers the shop feature as an app module named "shop" with database version 1 and reacts to
 * push messages about it. The single instance is created when the class loads and is reached
 * through getInstance. The database create, upgrade, sync and worker hooks do no work. Only
 * onReceiveMessage acts: it opens the shop screen or raises a notification, depending on the
 * message's action field.
 */
package com.mirelor.shop;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.push.NotificationHelper;
import com.mirelor.common.ui.activities.AppManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * <p>Title : ShopModule</p>
 * <p>Description : 商城模块</p>
 */
public class ShopModule extends AppModule {

    private static final String TAG = "ShopMod";

    private static final int DB_VER = 1;

    /** 用于单例的对象 */
    private static ShopModule sSingleton = new ShopModule();

    private static final String PUSH_ACTION_SHOP        = "SHOP";
    /**
     * Prefix for actions that carry a page address after the colon. The exact string "SHOP" does
     * not start with it, so the two branches below never both match.
     */
    private static final String PUSH_SHOP_WITH_URL      = PUSH_ACTION_SHOP+":";


    /**
     * Private, so the eagerly built singleton is the only instance; the name and version go to the
     * AppModule base.
     */
    private ShopModule() {
        super("shop", DB_VER);
    }

    public static ShopModule getInstance() {
        return sSingleton;
    }

    @Override
    public String getDBTableName(int type) {
        return super.getDBTableName(type);
    }

    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        return super.getUriMatchers();
    }

    @Override
    public boolean onDatabaseCreate(SQLiteDatabase db) {

        // Reports success without creating any table, so the module keeps no tables of its own.
        return true;
    }

    @Override
    public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return false;
    }

    @Override
    public boolean onDoSync(int flag, String url, boolean upload, boolean download) {
        return false;
    }

    @Override
    public boolean onReceiveMessage(Context context, String builder, JSONObject jsonMsg) {

        // optString yields an empty string when the key is absent, so action is never null here,
        // and such a message falls through both checks to return false.
        String action = jsonMsg.optString("action");

        if(PUSH_ACTION_SHOP.equals(action)) {

            AppSettings.getInstance(context).setHideShop(false);

            // In the background the whole message goes to a notification instead of a screen being
            // opened; in the foreground the shop screen opens directly.
            if(AppManager.getAppManager().isRunBackground()) {
                NotificationHelper.sendNotification(context, 3000, jsonMsg);
            } else {
                ActivityLauncher.getInstance(context).showActivity(12004);
            }

            return true;
        } else if(action.startsWith(PUSH_SHOP_WITH_URL)) {

            // replace strips every occurrence of the prefix, not just the leading one; e.g.
            // "SHOP:abc" gives "abc". Unlike the plain SHOP branch, this one opens the screen
            // whatever the foreground state and leaves the hide-shop setting unchanged.
            String url = action.replace(PUSH_SHOP_WITH_URL, "");

            Bundle b = new Bundle();
            b.putString("url", url);
            ActivityLauncher.getInstance(context).showActivity(12004, b);
            return true;
        }

        return false;
    }

    @Override
    public boolean onDoWorker(int flag, String url, Bundle args) {
        return false;
    }

}
