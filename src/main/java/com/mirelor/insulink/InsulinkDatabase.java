/*
 * Registers the module database, named Insulink at version 1, with the app module framework. On
 * creation it runs the create statements for three tables. It also maps three content paths to
 * codes 25000 to 25002 and turns each code back into its table name. A single lazily built
 * instance is kept, tied to the application context. Upgrades return true without changes, and
 * sync and worker requests return false.
 */
package com.mirelor.insulink;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.bean.ModelInsulinkPlan;

import java.util.ArrayList;

/**
 * 模块数据库
 */
public class InsulinkDatabase extends AppModule {

    private static final int DB_VER = 1;
    /**
     * These codes are paired with table paths in getUriMatchers and turned back into table names
     * in getDBTableName, so the two methods must stay in step.
     */
    private static final int CODE_INSULINK = 25000;
    private static final int CODE_VERSION = 25001;
    private static final int CODE_DATA = 25002;
    private static InsulinkDatabase sSingleton;

    private InsulinkDatabase(Context context) {
        super(context, "Insulink", DB_VER);
    }

    /**
     * Builds the instance from the application context rather than the given one, so an activity
     * passed in is not held by the singleton.
     */
    public static InsulinkDatabase getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new InsulinkDatabase(context.getApplicationContext());
        }
        return sSingleton;
    }

    @Override
    public String getDBTableName(int code) {
        // Codes not listed here go to the base class; for example, a code from one of
        // super.getUriMatchers() entries is resolved there.
        switch (code) {
            case CODE_INSULINK:
                return InsulinkProvider.InsulinkTable.PATH;
            case CODE_VERSION:
                return InsulinkProvider.InsulinkVersionTable.PATH;
            case CODE_DATA:
                return InsulinkProvider.InsulinkPlanTable.PATH;
            default:
                return super.getDBTableName(code);
        }
    }

    @Override
    public void onAfterAppInit(AppContext baseApp) {
    }

    @Override
    public boolean onDatabaseCreate(SQLiteDatabase db) {

        /*
         * 版本1
         */
        try {
            // The three create statements run in turn. The first SQLException stops the rest, is
            // logged, and makes the method return false.
            db.execSQL(ModelInsulink.getCreateSql());
            db.execSQL(InsulinkVersion.getCreateSql());
            db.execSQL(ModelInsulinkPlan.getCreateSql());
            return true;
        } catch (SQLException ex) {
            Logger.printThrowable(ex);
            return false;
        }

    }

    @Override
    public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        return true;
    }

    @Override
    public boolean onDoSync(int downloadSize, String urlString, boolean isWifi, boolean isLogon) {
        return false;
    }

    @Override
    public boolean onDoWorker(int workCode, String action, Bundle paras) {
        return false;
    }

    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        // The base class's matchers come first and the three module paths are appended after them.
        ArrayList<ModuleUriMatcher> matchers = super.getUriMatchers();

        matchers.add(new ModuleUriMatcher(InsulinkProvider.InsulinkTable.PATH, CODE_INSULINK));
        matchers.add(new ModuleUriMatcher(InsulinkProvider.InsulinkVersionTable.PATH, CODE_VERSION));
        matchers.add(new ModuleUriMatcher(InsulinkProvider.InsulinkPlanTable.PATH, CODE_DATA));
        return matchers;
    }

    @Override
    public ActivityRouter getRouter(Context context) {
        return com.mirelor.insulink.route.ActivityRouter.getInstance(context);
    }
}
