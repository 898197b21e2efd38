/*
 * Connects the ranking feature to the app's module framework through one eagerly created instance.
 * It maps content-URI code 7000 to the ranking table and creates that table. It reacts to pushed
 * MASTER messages and declines sync, worker tasks and schema upgrades by returning false. For a
 * MASTER push it posts a notification while the app runs in the background, or opens the ranking
 * main screen directly when the app is in the foreground.
 */
package com.mirelor.rankinglist;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.push.NotificationHelper;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.rankinglist.bean.ModelRanking;
import com.mirelor.rankinglist.router.RankingRouter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 排行模块
 */
public class RankingModule extends AppModule {
    private static final String TAG = "RankingListMod";

    /**
     * 排行表
     */
    private static final int CODE_RANKING = 7000;

    /**
     * 推送动作码：MASTER
     */
    private static final String PUSH_ACTION_MASTER = "MASTER";

    /**
     * Passed to the base module as the database version; onDatabaseUpgrade here changes nothing,
     * so raising it alters no existing table.
     */
    private static final int DB_VER = 1;

    /**
     * 私有构造函数
     */
    private RankingModule() {
        super("ranking", DB_VER);
    }

    /**
     * 模块对象
     */
    private static RankingModule sSingleton = new RankingModule();

    /**
     * 获取单例对象
     *
     * @return RankingModule 模块单例对象
     */
    public static RankingModule getInstance() {
        return sSingleton;
    }

    @Override
    public String getDBTableName(int type) {
        // Code 7000 comes from the matcher added in getUriMatchers; any other code falls back to
        // the base module's lookup.
        switch (type) {
            case CODE_RANKING:
                return ModelRanking.TABLE;
            default:
                return super.getDBTableName(type);
        }
    }

    @Override
    public ActivityRouter getRouter(Context context) {
        // Passes the application context so that the router singleton never keeps an activity
        // alive.
        return RankingRouter.getInstance(context.getApplicationContext());
    }

    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        // Adds to the base class's list instead of replacing it, so any matchers the base
        // registers stay in place.
        ArrayList<ModuleUriMatcher> matchers = super.getUriMatchers();
        matchers.add(new ModuleUriMatcher(ModelRanking.TABLE, CODE_RANKING));
        return matchers;
    }

    @Override
    public boolean onDatabaseCreate(SQLiteDatabase db) {
        try {
            // CREATE TABLE IF NOT EXISTS makes a repeated call harmless; a SQLException is logged
            // and reported as false.
            db.execSQL(ModelRanking.getCreateSql());
        } catch (SQLException e) {
            Logger.printThrowable(e);
            return false;
        }
        return true;
    }

    @Override
    public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Declines every version change and leaves the schema as it is.
        return false;
    }

    /**
     * 同步数据，本模块不做同步
     *
     * @return 始终为false
     */
    @Override
    public boolean onDoSync(int code, String jsonToken, boolean upload, boolean all) {
        return false;
    }

    /**
     * 接收推送消息
     *
     * @param context 上下文对象
     * @param type    类型
     * @param json    消息内容
     * @return 是否有效处理
     */
    @Override
    public boolean onReceiveMessage(Context context, String type, JSONObject json) {
        // A missing action gives an empty string, which is not MASTER, so the message is reported
        // as unhandled.
        String action = json.optString("action");

        if (PUSH_ACTION_MASTER.equals(action)) {
            // In the background a notification tagged with code 7000 carries the JSON; in the
            // foreground router code 9000 opens the ranking main activity.
            if (AppManager.getAppManager().isRunBackground()) {
                NotificationHelper.sendNotification(context, CODE_RANKING, json);
            } else {
                RankingRouter.getInstance(context.getApplicationContext()).showActivity(RankingRouter.CODE_MAIN);
            }
            // A MASTER message counts as handled whichever branch ran.
            return true;
        }
        return false;

    }

    @Override
    public boolean onDoWorker(int taskType, String message, Bundle args) {
        return false;
    }
}
