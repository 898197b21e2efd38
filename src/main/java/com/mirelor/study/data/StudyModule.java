/*
 * Registers the study article table with the app's module framework. It creates the news_table
 * schema when the database is created, maps the StudyProvider path to a match code, and turns that
 * code into the table name, so content-resolver calls on StudyProvider.Contract.AUTHORITY_URI
 * reach news_table. The sync, worker and message hooks return false, and the upgrade hook returns
 * true without changing anything.
 */
package com.mirelor.study.data;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.bean.RecommandBean;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 健康学院信息模块类，处理信息模块下的module
 */
public class StudyModule extends AppModule {
    
	private static StudyModule sSingleton = null;

	/**
	 * Registers under the name "Study" with version 1 through the AppModule constructor.
	 */
	private StudyModule(Context context) {//context 为AppContext.
		super(context, "Study", 1);
	}

    /**
     * Lazily creates one instance bound to the application context; later calls ignore their
     * argument.
     */
    public static StudyModule getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new StudyModule(context.getApplicationContext());
        }
        return sSingleton;
    }

    @Override
    public void onAfterAppInit(AppContext context) {
    }

    // 数据库创建时建表，失败返回false
    @Override
    public boolean onDatabaseCreate(SQLiteDatabase db) {
    	// Runs the create statement from RecommandBean, then empties news_table. An SQLException
    	// from either step is logged and reported as false.
    	try {
	    	db.execSQL(RecommandBean.getCreateSql());
	    	//清除表中的所有数据
	    	db.delete("news_table", null, null);
    	} catch (SQLException e) {
    		Logger.printThrowable(e);
    		return false;
    	}
        return true;
    }

    @Override
    public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
    	return true;
    }

    @Override
    public boolean onDoSync(int didCode, String json, boolean isHaveSync, boolean isKV) {
    	return false;
    }

    @Override
    public boolean onDoWorker(int id, String tag, Bundle args) {
    	return false;
    }

    @Override
    public boolean onReceiveMessage(Context context, String type, JSONObject message) {
        return false;
    }

    // 提供此module所使用的ActivityRouter
    @Override
    public ActivityRouter getRouter(Context context) {
        return StudyActivityModule.getInstance(context);
    }

    // 添加此module需要处理的uri
    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        // Adds to the inherited matchers so the StudyProvider path resolves to CODE_STUDY_ARTICAL,
        // which getDBTableName then maps to news_table.
        ArrayList<ModuleUriMatcher> matchers = super.getUriMatchers();
        matchers.add(new ModuleUriMatcher(StudyProvider.Contract.PATH, CODE_STUDY_ARTICAL));  
        return matchers;
    }

    //获取操作表
    @Override
    public String getDBTableName(int matchCode) {
    	// Codes not handled here fall back to the parent module's mapping.
    	switch (matchCode) {
		case CODE_STUDY_ARTICAL:
			return "news_table";
		default:
			return super.getDBTableName(matchCode);
		}
    }
    
    private static final String TAG ="ghc";
    
    /**
     * Match code that ties the path in getUriMatchers to news_table in getDBTableName; both
     * methods must use the same value.
     */
    private static final int CODE_STUDY_ARTICAL = 24000;
    
    private static final int DB_VER = 1;
    /**
     * Field initializers run after the AppModule constructor, so getContext() already returns the
     * context passed to super here.
     */
    private AppContext appContext = (AppContext) getContext().getApplicationContext();
	
}
