package com.mirelor.main;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.AppModule;
import com.mirelor.oldVersion.legacydb.LegacyDataChecker;

import java.io.File;

/**
 * 旧版本数据迁移任务：把旧数据库交给各模块的 onMigrate，完成后调用 onMigrateFinish，
 * 并把旧数据库改名为 .old。通过 handler 报告：0 开始，2 结束。
 */
public class DoctorAccountModule extends AsyncTask<Void, Void, Boolean> {
    private final Context context;
    private final Handler handler;

    public DoctorAccountModule(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        handler.sendEmptyMessage(0);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File oldFile = LegacyDataChecker.getOldDatabaseFile(context);
        AppContext app = (AppContext) context.getApplicationContext();
        boolean result = true;
        SQLiteDatabase oldDb = null;
        try {
            oldDb = SQLiteDatabase.openDatabase(oldFile.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
            int oldVersion = oldDb.getVersion();
            for (AppModule mod : app.getMods()) {
                // The modules write through their own databases, so no new database is handed on.
                if (!mod.onMigrate(oldDb, oldVersion, null)) {
                    result = false;
                    break;
                }
            }
            if (result) {
                for (AppModule mod : app.getMods()) {
                    mod.onMigrateFinish();
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
            result = false;
        } finally {
            if (oldDb != null) {
                oldDb.close();
            }
        }
        // The old file is kept aside either way, so a failed migration is not retried on every start.
        oldFile.renameTo(new File(oldFile.getPath() + ".old"));
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handler.sendEmptyMessage(2);
    }
}
