/*
 * Process-wide settings module that owns the notice table and routes sync codes to notice upload
 * and download. It also upgrades its database and migrates glucose unit and contact reminder data
 * from the legacy database. The singleton is built from the application context and registers the
 * connectivity receiver when it is constructed. Upload and download share the active user, the
 * notice DAO and the notify_contacts_upid preference: upload clears modified flags and stores the
 * server's upid, and download sends that upid back. Both use postJSONObject, which returns its
 * result directly, so they block the calling thread.
 */
package com.mirelor.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.net.api.ApiClient;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.oldVersion.legacydb.OldDbReader;
import com.mirelor.oldVersion.model.SmsRemind;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ConfigApiUrls;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.settings.module.SettingsActivityRegistry;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题：设置模块管理类
 * <p>
 * 描述：<br>
 * <li>1。创建数据库。
 * <li>2。同步测试通知。
 * <li>3。网络连接后发送同步消息。
 * <li>4。迁移旧版本的血糖单位和测试通知数据。<br>
 * <p>
 */
public class SettingsModule extends AppModule{
	
	// 日志标记
	static final String TAG = "com.mirelor.settings.m";
	
    private AppContext appContext;
    /**
     * This is the schema version passed to the base module; onDatabaseUpgrade can only bring older
     * tables up to 2.
     */
    private static final int DB_VER = 2;
    private static SettingsModule sSingleton;
    AppSettings preferences;
    NoticeDao noticeDatabase;
    
    /** 提醒计划列表 */
    public static final int CODE_SETTING = 1000;
    
    /** 测试通知的同步码 */
    public static final int CODE_SETTING_NOTICE = 1001;

    /** 上传通讯录联系人(添加、修改) */
    public static final int CODE_SETTING_NOTICE_CONTACTS =1002;

    /** 添加好友 */
    public static final int CODE_SETTING_NOTICE_FRIEND =1003;

    /** 修改通讯录邮箱 */
    public static final int CODE_SETTING_NOTICE_EMAIL =1004;

    /**
     * 网络连接变化的广播接收器
     */
    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
    

    /**
     * 获取模块单例
     * @param context
     * @return
     */
    public static SettingsModule getInstance(Context context)
    {
    	// The first call creates the instance from the application context; later calls ignore
    	// their context argument.
    	if(sSingleton==null)
    	{
    		sSingleton=new SettingsModule(context.getApplicationContext());
    	}
    	return sSingleton;
    }
    
    private SettingsModule(Context context)
    {
    	super(context, "settings", DB_VER);
        this.appContext = (AppContext) context.getApplicationContext();
        preferences=AppSettings.getInstance(context);
    	noticeDatabase = NoticeDao.getInstance(context);


    	// 注册网络连接广播
    	IntentFilter filt = new IntentFilter();
    	filt.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
    	// Registration happens in the constructor, so it occurs once, together with the singleton.
    	context.registerReceiver(connectivityReceiver, filt);
    }

    /**
     * Runs the upload before the download, and runs the download even when the upload fails;
     * returns true only if both succeed. Uploading first means a fresh upid from the server is
     * saved before the download reads it.
     */
    private boolean syncNotices(String uid,boolean isScheduler,boolean isSync)
    {

    	boolean success = true;
    	// 先上传本地修改过的测试通知
    	if (!uploadNotices(uid,isScheduler,isSync)) {
    		success = false;
    	}

    	// 再下载服务器端的测试通知
    	if (!downloadNotices(uid,isScheduler,isSync)) {
    		success = false;
    	}
    	return success;
    }

    /**
     * 上传与服务端不一致的数据
     * @param mSn	需要上传的数据的用户ID
     * @param isScheduler	是否是计划任务
     * @param isSync 是否进行同步
     */
    private boolean uploadNotices(String mSn,boolean isScheduler,boolean isSync)
    {
    	// 获取当前用户
    	User mActiveUser = appContext.getActiveUser();
    	// With no active user or a temporary user, the upload returns false before any query or
    	// network call.
    	if (mActiveUser != null) {
    		if (mActiveUser.isTemp()) {
				return false;
			}
    	} else {
    		return false;
    	}
    	ArrayList<ModelSettingNotice> nlist = noticeDatabase.queryNotice(mActiveUser.getSn());
    	JSONArray data = new JSONArray();
		NetworkUtils.writeToSd("267 - list = "+nlist + " , size = " + nlist.size());
    	// Only rows flagged as modified go into the payload; if there are none, the method returns
    	// true without a request.
    	for (ModelSettingNotice notice : nlist) {
			if (notice.isModified()) {
				data.put(notice.jsonFormat());
			}
    	}
    	if(data.length() == 0){
    		return true;
    	}

		// 获取网络访问客户端
		ApiClient apiClient = ApiClient.getInstance(getContext());
		try {
	    	RequestParams params = new RequestParams();
	    	params.put("token",mActiveUser.getAccessToken());
			JSONObject rootData = new JSONObject();
			try {
				rootData.put("data", data);
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
	    	params.put("cdata",rootData.toString());
	    	NetworkUtils.writeToSd("289 - ");

	    	// 上传修改过的数据
			JSONObject result = apiClient.postJSONObject(ConfigApiUrls.URL_CONTACTS_UPLOAD,params);
			NetworkUtils.writeToSd("291 - ");
            Log.i("nan",result+"URL_CONTACTS_UPLOAD");
			Log.d(TAG,"上传测试通知 ---> " + result);
			// Flags are cleared and upid is saved only when state is ok. Any other reply,
			// including null, still returns true and leaves the rows modified for the next run.
			if (result != null && result.has("state") && result.optString("state").equals("ok")) {
				for (ModelSettingNotice notice : nlist) {
					if (notice.isModified()) {
						notice.setModified(false);
						noticeDatabase.updateNotice(notice);
					}
				}
				// optLong gives 0 when upid is missing, and that 0 is stored.
				long upid = result.optLong("upid");
				preferences.setNoticeUpId(mActiveUser.getSn(), "notify_contacts_upid", upid);
			}
		} catch (AppException e) {
			Logger.printThrowable(e);
			return false;
		}
		return true;
    }
    /**
     * 从服务器下载测试通知数据
     * @param mSn	需要下载的用户ID
     * @param isScheduler	是否是计划任务
     * @param isSync 是否进行同步
     */
    private boolean downloadNotices(String mSn,boolean isScheduler,boolean isSync)
    {
    	// 获取当前用户
    	User mActiveUser = appContext.getActiveUser();
    	if (mActiveUser != null) {
    		if (mActiveUser.isTemp()) {
				return false;
			}
    	} else {
    		return false;
    	}
		NetworkUtils.writeToSd("324 - ");
    	// Reads the upid saved by the last successful upload and sends it as a string inside
    	// cdata.
    	long upid = preferences.getNoticeUpId(mActiveUser.getSn(), "notify_contacts_upid");
		// 获取网络访问客户端
		ApiClient apiClient = ApiClient.getInstance(getContext());
		try {
	    	RequestParams params = new RequestParams();
	    	params.put("token",mActiveUser.getAccessToken());
			JSONObject rootData = new JSONObject();
			try {
				rootData.put("upid", String.valueOf(upid));
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
	    	params.put("cdata",rootData.toString());

			NetworkUtils.writeToSd("339 - ");
	    	JSONObject result = apiClient.postJSONObject(ConfigApiUrls.URL_CONTACTS_DOWNLOAD,params);
			NetworkUtils.writeToSd("341 - ");
            Log.i("nan",result+"URL_CONTACTS_DOWNLOAD");
			Log.d(TAG, "下载测试通知 --->--------------------------- " + result);
			// Handling of the downloaded notices goes to NoticeSyncCallback through
			// ResponseDispatcher. A null result is skipped but still counts as success.
			if (result != null) {
            	ResponseDispatcher.requestComplete(result, new NoticeSyncCallback(this, mActiveUser));
			}

		} catch (AppException e) {
			Logger.printThrowable(e);
			Log.d(TAG, "下载测试通知错误");
			return false;
		}
		return true;
    }

    @Override
	public String getDBTableName(int code) {
		// Only CODE_SETTING_NOTICE maps to notice_table here; all other codes fall back to the
		// base module.
		switch (code) 
		{
			case CODE_SETTING_NOTICE :
				return "notice_table";
			default:
				return super.getDBTableName(code);
		}
	}

	@Override
	public ArrayList<ModuleUriMatcher> getUriMatchers() {
		ArrayList<ModuleUriMatcher> matchers = super.getUriMatchers();
		
		// 测试通知表的URI获取
		matchers.add(new ModuleUriMatcher("notice_table", CODE_SETTING_NOTICE));
				
		return matchers;
	}
	
	@Override
	public ActivityRouter getRouter(Context context) {
		return SettingsActivityRegistry.getInstance(context);
	}

	@Override
	public boolean onDatabaseCreate(SQLiteDatabase db) {
		try {
			// A fresh install creates the table and then adds the email column, so it ends up with
			// the same columns as a table upgraded from version 1.
			db.execSQL(ModelSettingNotice.getCreateSql());
			addEmailColumn(db);
		} catch (SQLException err) {
			Logger.printThrowable(err);
			return false;
		}
		return true;
	}
	
	@Override
	public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		// Steps up one version at a time, with version 1 gaining the email column and becoming 2.
		// Old 1 to new 2 succeeds and old 2 to new 2 does nothing. Any case that does not end at
		// newVersion, such as 1 to 3, throws.
		int version = oldVersion;
        if (version == 1) {
            addEmailColumn(db);
            version++;
        }
        
        if (version != newVersion) {
            throw new IllegalStateException("error upgrading the database to version "
                    + newVersion);
        }

        return true;
	}

	@Override
	public boolean onDoSync(int code, String sn,boolean isScheduler,boolean isSync) {
		// 模块事件处理
		
		Log.d(TAG, "onDoSync " + "thread:" + Thread.currentThread().getName());
		
		// 不属于该模块的同步事件
		if (code != 1 && (code < 1000 || code > 1999))
			return false;
		
		// Only codes 1 and 1000 to 1999 pass the filter above. For example, 2000 returns false
		// there, while 1000 or 1004 pass and reach the default branch, which does nothing. Every
		// path returns false.
		switch (code) {
			// Only code 1 reports a failed sync, by logging and sending UI broadcast 43. Code 1001
			// runs the same sync silently, 1002 only uploads and 1003 only downloads.
			case 1:
				// 同步测试通知
				if (!syncNotices(sn, isScheduler, isSync)) {
					Log.i("settingMod", "测试通知同步失败");
					UIBroadcastReceiver.sendBroadcast(getContext(), 43, null);
					Log.e("SYNC_EVENT_FAIL", "noticeSync");
				}
				break;
			case CODE_SETTING_NOTICE:
				syncNotices(sn,isScheduler,isSync);
				break;
			case CODE_SETTING_NOTICE_CONTACTS:
				uploadNotices(sn,isScheduler,isSync);
				break;
			case CODE_SETTING_NOTICE_FRIEND:
				downloadNotices(sn,isScheduler,isSync);
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	public boolean onDoWorker(int code, String sn, Bundle data) {
		// 模块其它消息
		Log.d(TAG, "onDoWorker " + "thread:" + Thread.currentThread().getName());

		// No worker codes are handled; the result is false for every code.
		return false;
	}

	@Override
	public boolean onMigrate(SQLiteDatabase oldDatabase, int oldDatabaseVersion,
			SQLiteDatabase newDatabase) {
		// 血糖单位信息迁移
		Log.d(TAG, "-------------> 迁移血糖单位");
		String oldAppContextUnit = preferences.getOldUnit();
		GlucoseUnit config = GlucoseUnit.GLUCOSE_UNIT_MOLE;
		// An absent or non-numeric old unit leaves GLUCOSE_UNIT_MOLE as the migrated value.
		if (oldAppContextUnit != null) {
			try {
				config = GlucoseUnit.getGlucoseUnitById(Integer.parseInt(oldAppContextUnit));
			} catch (NumberFormatException e) {
				Logger.printThrowable(e);
			}
		}

		preferences.setGlucoseUnit(config.getId());
		
		
		// 测试通知迁移
		Log.d(TAG, "-------------> 迁移测试通知");
		HashMap<Long,ArrayList<SmsRemind>> map = OldDbReader.getAllNoticeFromOldDb(oldDatabase);
		Set<Long> keys = map.keySet();
		for (Long key : keys) {
			String uid;
			// Temporary users from the old database map to the current temp user's sn. Others use
			// the MD5 of their id zero-padded to ten digits, so id 12345 hashes the string
			// 0000012345.
			if (OldDbReader.isTempUserFromOldDb(key.longValue(), oldDatabase)) {
				User user = UserDbManager.getInstance(getContext()).getTempUser();
				uid = user.getSn();
			} else {
				uid = StringUtils.MD5(String.format("%1$010d", key.longValue()));
			}
			// A null sn skips that user's reminders.
			if (uid != null) {
				ArrayList<SmsRemind> rmList = map.get(key);
				for (SmsRemind remind : rmList) {
					ModelSettingNotice notice = new ModelSettingNotice();
					// The notice id joins the uid and the phone with a hyphen, and each old
					// reminder becomes a contacts-type notice.
					String did = uid+"-"+remind.getPhone();
					notice.setUid(uid);
					notice.setDid(did);
					notice.setName(remind.getName());
					notice.setType(NoticeType.CONTACTS);
					notice.setMobile(remind.getPhone());
					notice.setNotice(remind.isNotifyEnable());
					notice.setDeleted(remind.isDeleted());
					notice.setModified(remind.isModified());
					// Integer division by 1000 drops the remainder, so 1500999 becomes 1500.
					notice.setModifyTime(remind.getModifyTime()/1000);
					long ret = noticeDatabase.insertNotice(notice);
					// The first failed insert stops the migration with false, and rows already
					// inserted stay in place.
					if (ret <= 0) {
						return false;
					}
				}
			}
		}
		
		return true;
	}
	
	@Override
	public boolean onMigrateFinish() {
		return true;
	}
	

    /**
     * Used by both creation and the 1-to-2 upgrade, so both paths add the same column.
     */
    private void addEmailColumn(SQLiteDatabase db) {
        db.execSQL(ModelSettingNotice.addEmailColumnSql());
        Log.e(TAG, "upgrade1To2: " + ModelSettingNotice.addEmailColumnSql());

    }
}
