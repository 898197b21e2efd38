/*
 * Singleton module for food and tips data that syncs local tables with the server. Request code 5
 * in onDoWorker reads the highest stored storage and tips versions and sends them to the server
 * through FoodDrugVersionCallback. requestPage then fetches pages of 50 rows, and FoodSyncCallback
 * stores each page and requests the next. The page counters and httpClient live on the module and
 * are shared with those callbacks, so requestPage can only work after onDoWorker has set
 * httpClient.
 */
package com.mirelor.foodsport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModFacadeView;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.net.request.NetClient;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.data.db.StorageDao;
import com.mirelor.foodsport.main.FoodSportApi;
import com.mirelor.study.data.TipsDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名：FoodSportModule.java
 * 描述：食物模块
 */
public class FoodSportModule extends AppModule implements
        UIBroadcastReceiver.ActionReceiveListener {

    private static final String TAG = "FoodSportMod";

    private static final int CODE_STEPS = 13000; // 计步

    private static final int DB_VER = 1; // 数据库版本号

    /**
     * The instance is created on the first getInstance call with that call's context, and later
     * contexts are ignored.
     */
    private static FoodSportModule sSingleton = null; // 单例
    private final int pageSize = 50;
    private final int storageType = 0;
    private final int tipsTypeValue = 1;
    private NetClient httpClient;

    /**
     * These are package-private so the sync callbacks can read and advance them. storagePage and
     * tipsPage count pages for the two sync types.
     */
    int foodSyncCount,drugSyncCount,storageVersion,tipsVersion;
    int storagePage, tipsPage;

    /**
     * Construction registers a UIBroadcastReceiver on the given context, and received actions are
     * routed to onActionReceive.
     */
    private FoodSportModule(Context context) {
        super(context, "food", DB_VER);
        UIBroadcastReceiver mUIReceiver = new UIBroadcastReceiver();
        mUIReceiver.setOnActionReceive(this);
        context.registerReceiver(mUIReceiver,
                UIBroadcastReceiver.getIntentFilter(context));
    }

    /**
     * 获取单例
     *
     * @return 返回单例
     */
    public static FoodSportModule getInstance(Context c) {
        // Double-checked locking enters the synchronized block only while the instance is missing.
        // The second check stops two racing threads from both constructing it.
        if (sSingleton == null) {
            synchronized (FoodSportModule.class) {
                if (sSingleton == null) {
                    sSingleton = new FoodSportModule(c);
                }
            }
        }
        return sSingleton;
    }

    @Override
    public boolean onDoWorker(int requestCode, String activeUserSn,
                              Bundle options) {
        // Only request code 5 starts work, and every code returns false.
        switch (requestCode) {
            case 5:

                storageVersion = StorageDao.getInstance(getContext()).getMaxVersion();
                tipsVersion = TipsDao.getInstance(getContext()).getMaxVersion();

                httpClient = VolleyNetClient.getClient(getContext());
                Map<String, String> version = new HashMap<String, String>();
                version.put("storage_version", String.valueOf(storageVersion));
                version.put("tips_version", String.valueOf(tipsVersion));
                // The server receives the two local maximum versions, for example storage_version
                // "12" and tips_version "3".
                httpClient.requestJsonDataNew(FoodSportApi.GET_FOOD_DRUG_VERSION, version, false, new FoodDrugVersionCallback(this));
                break;
            default:
                break;
        }
        return false;
    }

	/**
	 * The type value travels to FoodSyncCallback, where 0 selects storage rows and 1 selects tips.
	 * It is sent along with total, version and url, so the callback can request the following page
	 * itself.
	 */
	final void requestPage(final int total, final int version, final int page, final String url, final Context context, final int type) {
		Map<String, String> condition = new HashMap<>();
		condition.put("page", String.valueOf(page));
		// "pre" carries the page size, which is 50 rows.
		condition.put("pre",String.valueOf(pageSize));
		condition.put("version",String.valueOf(version));

		httpClient.requestJsonDataNew(url, condition, false, new FoodSyncCallback(this, type, context, total, version, url));
	}

    @Override
    public boolean onDatabaseCreate(SQLiteDatabase db) {
        // Returns true without creating any table here.
        return true;
    }

    @Override
    public void onActionReceive(int requestCode, Bundle options) {
        ((AppContext) getContext().getApplicationContext()).getActiveUser();
    }

    @Override
    public ModFacadeView getFacadeView(Context c) {
        // Returns null, so this module supplies no facade view.
        return null;
    }

    @Override
    public ActivityRouter getRouter(Context c) {
        // Returns null, so this module supplies no router.
        return null;
    }

    @Override
    public String getDBTableName(int requestCode) {
        return super.getDBTableName(requestCode);
    }

    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        return super.getUriMatchers();
    }

}
