package com.mirelor.common.module;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mirelor.app.AppContext;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 应用模块基类. A module may keep tables in the app's database (its getUriMatchers, table names
 * and create/upgrade hooks, served by AppDatabaseProvider), open its screens (getRouter), show a
 * facade on the home page, and handle sync, work, and push messages; each hook answers whether it
 * handled the call.
 */
public abstract class AppModule {

    private final String name;
    private final int databaseVersion;
    private Context context;

    public AppModule(String name, int databaseVersion) {
        this(null, name, databaseVersion);
    }

    public AppModule(Context context, String name, int databaseVersion) {
        this.context = context;
        this.name = name;
        this.databaseVersion = databaseVersion;
    }

    public String getName() {
        return name;
    }

    public int getDatabaseVersion() {
        return databaseVersion;
    }

    public Context getContext() {
        return context;
    }

    /** 模块初始化 */
    public void onAppInit(AppContext context) {
        if (this.context == null) {
            this.context = context;
        }
    }

    /** 所有模块初始化完成后 */
    public void onAfterAppInit(AppContext context) {
    }

    public ActivityRouter getRouter(Context context) {
        return null;
    }

    public ModFacadeView getFacadeView(Context context) {
        return null;
    }

    /** The module's table paths under the provider's authority; subclasses add theirs. */
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        return new ArrayList<ModuleUriMatcher>();
    }

    /** The table of a matched code, or null if the code isn't this module's. */
    public String getDBTableName(int code) {
        return null;
    }

    public boolean onDatabaseCreate(SQLiteDatabase db) {
        return false;
    }

    public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return false;
    }

    /** Moves the module's data out of an old version's database; a module with none to move succeeds. */
    public boolean onMigrate(SQLiteDatabase oldDb, int oldVersion, SQLiteDatabase db) {
        return true;
    }

    public boolean onMigrateFinish() {
        return false;
    }

    public boolean onDoSync(int type, String sn, boolean upload, boolean download) {
        return false;
    }

    public boolean onDoWorker(int type, String sn, Bundle args) {
        return false;
    }

    /** A push message; true if this module took it. */
    public boolean onReceiveMessage(Context context, String module, JSONObject message) {
        return false;
    }
}
