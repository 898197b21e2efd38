/*
 * Sets up the "data" module of the app: it maps URI codes to tables and views, builds and upgrades
 * the module's SQLite schema, and moves records from the old database into the new tables. It also
 * runs the module's sync with the server. onDoSync sends each scope to settings, data-info,
 * upload, download or guess routines, and each of these reports progress through
 * UIBroadcastReceiver codes. Uploading reads modified records in chunks of 20. Records that still
 * need a picture upload go into the shared uploadQueue, and a DataUploadThread uploads them later.
 * The methods that touch pictures and records synchronize on the module instance, so these batches
 * never interleave.
 */
package com.mirelor.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.database.model.ModelDataBase;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.AppState;
import com.mirelor.common.module.ModFacadeView;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataExtra;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelGuess;
import com.mirelor.data.db.bean.ModelInterval;
import com.mirelor.data.db.bean.UrlBean;
import com.mirelor.data.facade.DataFacadeView;
import com.mirelor.data.insulink.DataService;
import com.mirelor.data.main.DataUrls;
import com.mirelor.data.suggest.TargetRange;
import com.mirelor.foodsport.db.RecommendManager;
import com.mirelor.foodsport.db.bean.ModelDrug;
import com.mirelor.foodsport.db.bean.ModelFood;
import com.mirelor.foodsport.db.bean.ModelSport;
import com.mirelor.foodsport.db.model.DrugType;
import com.mirelor.foodsport.db.model.FoodType;
import com.mirelor.foodsport.db.model.FromType;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.foodsport.db.model.ToType;
import com.mirelor.oldVersion.legacydb.OldDbReader;
import com.mirelor.oldVersion.model.DrugItem;
import com.mirelor.oldVersion.model.OldModelData;
import com.mirelor.oldVersion.model.UserSetting;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.interf.UserUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据模块的实现类，将对外的数据接口抽象为Provider中的URI。
 */
public class DataModule extends AppModule implements UIBroadcastReceiver.ActionReceiveListener{
	/**
	 * Schema version handed to the base module. onDatabaseUpgrade steps oldVersion one at a time
	 * and throws unless it ends here, so raising this number needs a new step in both
	 * onDatabaseUpgrade and onDatabaseCreate.
	 */
	private static final int DB_VER = 10;
	static final String TAG = "com.mirelor.data.a";

    private ArrayList<UrlBean> pendingItems = new ArrayList<UrlBean>();

	private static DataModule sSingleton;

	/**
	 * The instance is built on the first call with the application context, so the receivers
	 * registered in the constructor outlive any activity. Later calls ignore their argument and
	 * return the same object.
	 */
	public static DataModule getInstance(Context context) {
		if (sSingleton == null) {
			sSingleton = new DataModule(context.getApplicationContext());
		}
		return sSingleton;
	}

	/** URI返回值的开始 */
	public static final int CODE_DATA = 5000;
	/**
	 * Each code is paired with one table or view name in both getDBTableName and getUriMatchers. A
	 * new code must be added to both, or a matched URI would find no table.
	 */
	public static final int CODE_DATA_EXTRA = 5001;
	public static final int CODE_DATA_DRUG = 5002;
	public static final int CODE_DATA_FOOD = 5003;
	public static final int CODE_DATA_SPORT = 5004;
	public static final int CODE_DATA_VIEW = 5005;
	public static final int CODE_DATA_DRUG_VIEW = 5006;
	public static final int CODE_DATA_FOOD_VIEW = 5007;
	public static final int CODE_DATA_SPORT_VIEW = 5008;
	public static final int CODE_DATA_SETTINGS = 5009;
	public static final int CODE_DATA_GUESS = 5010;
	public static final int CODE_DATA_INFO = 5011;
	public static final int CODE_DATA_INTERVAL = 5013;

	/**
	 * Compared with the "action" field of a push payload in onReceiveMessage to decide whether a
	 * push should start a sync.
	 */
	public static final String ACTION_SYNC = "SYNC";
	/**
	 * 需要先上传图片再上传的数据
	 */
    ArrayList<ModelData> uploadQueue = new ArrayList<ModelData>();

	/**
	 * Registered in the constructor for connectivity changes and given this module, so it can call
	 * back into it.
	 */
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

	/**
	 * DAO singleton that most methods here use for reads and writes. uploadGuesses declares a
	 * local variable with the same name that holds the same singleton.
	 */
	final ModelDataDao dataDatabase;
	
	/**
	 * 默认构造
	 * @param context
	 */
	private DataModule(Context context) {
		// Registers under the module name "data" with DB_VER, which decides whether the base class
		// calls onDatabaseCreate or onDatabaseUpgrade.
		super(context, "data", DB_VER);

		this.dataDatabase = ModelDataDao.getInstance(getContext());

		// The receiver forwards the UI actions it filters for to onActionReceive. The context
		// passed here is the application context given by getInstance.
		UIBroadcastReceiver receiver = new UIBroadcastReceiver();
		//接收当前数据模块关注的响应
		receiver.setOnActionReceive(this);
		if (receiver != null) {
			context.registerReceiver(receiver, UIBroadcastReceiver
					.getIntentFilter(context));
		}
		//注册网络连接状态变化的监听
		IntentFilter filter = new IntentFilter();
		// The raw connectivity action string is used, so connectivityReceiver hears every network
		// state change for the life of the process.
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		context.registerReceiver(connectivityReceiver, filter );
	}
	
	@Override
	public String getDBTableName(int code) {
		// Resolves a URI code to the table or view it reads. Codes this module does not know fall
		// through to the base module.
		switch (code) {
			case CODE_DATA:
				return "data_table";
			case CODE_DATA_EXTRA:
				return "data_extra";
			case CODE_DATA_DRUG:
				return "drug_table";
			case CODE_DATA_FOOD:
				return "food_table";
			case CODE_DATA_SPORT:
				return "sport_table";
			case CODE_DATA_VIEW:
				return "data_view";
			case CODE_DATA_DRUG_VIEW:
				return "drug_view";
			case CODE_DATA_FOOD_VIEW:
				return "food_view";
			case CODE_DATA_SPORT_VIEW:
				return "sport_view";
			case CODE_DATA_SETTINGS:
				return "data_settings";
			case CODE_DATA_GUESS:
				return "guess_table";
			case CODE_DATA_INFO:
				return "data_info_table";
			case CODE_DATA_INTERVAL:
				return "interval_table";
			default:
				return super.getDBTableName(code);
		}
	}

	@Override
	public ModFacadeView getFacadeView(Context context) {
		return new DataFacadeView(context);
	}

	@Override
	public ActivityRouter getRouter(Context context) {
		return com.mirelor.data.activity.DataModule.getInstance(context);
	}

	@Override
	public ArrayList<ModuleUriMatcher> getUriMatchers() {
		// Adds to the base list instead of replacing it. Each path string is the same as the table
		// name that getDBTableName returns for that code, so URI path, code and table stay in
		// step.
		ArrayList<ModuleUriMatcher> uriMatcherHashMap = super.getUriMatchers();
		uriMatcherHashMap.add(new ModuleUriMatcher("data_table",	CODE_DATA));
		uriMatcherHashMap.add(new ModuleUriMatcher("data_extra", CODE_DATA_EXTRA));
		uriMatcherHashMap.add(new ModuleUriMatcher("drug_table", CODE_DATA_DRUG));
		uriMatcherHashMap.add(new ModuleUriMatcher("food_table", CODE_DATA_FOOD));
		uriMatcherHashMap.add(new ModuleUriMatcher("sport_table", CODE_DATA_SPORT));

        uriMatcherHashMap.add(new ModuleUriMatcher("data_view",	CODE_DATA_VIEW));
		uriMatcherHashMap.add(new ModuleUriMatcher("drug_view",	CODE_DATA_DRUG_VIEW));
		uriMatcherHashMap.add(new ModuleUriMatcher("food_view", CODE_DATA_FOOD_VIEW));
		uriMatcherHashMap.add(new ModuleUriMatcher("sport_view", CODE_DATA_SPORT_VIEW));

		uriMatcherHashMap.add(new ModuleUriMatcher("data_settings",	CODE_DATA_SETTINGS));
		uriMatcherHashMap.add(new ModuleUriMatcher("guess_table", CODE_DATA_GUESS));
		uriMatcherHashMap.add(new ModuleUriMatcher("data_info_table", CODE_DATA_INFO));
		uriMatcherHashMap.add(new ModuleUriMatcher("interval_table", CODE_DATA_INTERVAL));
		return uriMatcherHashMap;
	}
	
	/*
	 * 接收其他模块通过广播Action发送的广播信息，并根据信息内容做出相应响应。
	 */
	@Override
	public void onActionReceive(int actionId, Bundle data) {
        // Assumes the application object is an AppContext. The active user may be null, and the
        // switch below checks for that.
        AppContext context = ((AppContext) this.getContext().getApplicationContext());
        User activeUser = context.getActiveUser();

		switch (actionId) {
			//重置未被用户修改过的目标值
			case 17:
			case 60:
			case 61:
				// Only a signed-in, non-temporary user whose stored targets are not flagged as
				// user-modified gets a reset, so targets the user edited by hand are never
				// overwritten.
				if(activeUser!=null){
					if(!activeUser.isTemp()){
						ModelDataSettings settings = dataDatabase.querySettings(activeUser.getSn());
						if(settings!=null){
							if(!settings.isUserModify()){
								// The recommended range is picked from the user's group. It is
								// saved locally first, then a scope 5021 sync is sent so
								// pushSettings uploads the new values.
								settings.resetValuesFromRecommendValues(TargetRange.getByGroup(UserUtils.getUserGroup(this.getContext(),activeUser.getSn())));
								dataDatabase.updateSettings(settings);
								//同时向自己发送SYNC请求，推送目标值
								SyncEvents.sendSyncEvent(this.getContext(),5021,activeUser.getSn(),true,false);
							}
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/*
	 * 创建激活模块数据表
	 */
	@Override
	public boolean onDatabaseCreate(SQLiteDatabase db) {
		
		// Creates the base tables and views, then runs every upgrade step in the same order as
		// onDatabaseUpgrade, so a fresh install ends with the schema that upgrading to version 10
		// gives. Any SQLException is logged and the method returns false.
		try {
			//创建用户数据表
			db.execSQL(ModelData.getCreateSql());
			Log.d(TAG, "create data table sql ---> " + ModelData.getCreateSql());
			//为该表创建关联查询视图
			db.execSQL(ModelData.getCreateViewSql());
			Log.d(TAG, "create data view sql ---> " + ModelData.getCreateViewSql());
			//创建用户数据扩展（设备）表
			db.execSQL(ModelDataExtra.getCreateSql());
			Log.d(TAG, "create extra table sql ---> " + ModelDataExtra.getCreateSql());
			//创建药品表
			db.execSQL(ModelDrug.getCreateSql());
			Log.d(TAG, "create drug table sql ---> " + ModelDrug.getCreateSql());
			//为该表创建关联查询视图
			db.execSQL(ModelDrug.getCreateViewSql());
			Log.d(TAG, "create drug view sql ---> " + ModelDrug.getCreateViewSql());
			//创建食物表
			db.execSQL(ModelFood.getCreateSql());
			Log.d(TAG, "create food table sql ---> " + ModelFood.getCreateSql());
			//为该表创建关联查询视图
			db.execSQL(ModelFood.getCreateViewSql());
			Log.d(TAG, "create food view sql ---> " + ModelFood.getCreateViewSql());
			//创建运动表
			db.execSQL(ModelSport.getCreateSql());
			Log.d(TAG, "create sport table sql ---> " + ModelSport.getCreateSql());
			//为该表创建关联查询视图
			db.execSQL(ModelSport.getCreateViewSql());
			Log.d(TAG, "create sport view sql ---> " + ModelSport.getCreateViewSql());
			//创建target用户目标值表
			db.execSQL(ModelDataSettings.getCreateSql());
			Log.d(TAG, "create settings table sql ---> " + ModelDataSettings.getCreateSql());
            //这是GUESS_TABLE表
            db.execSQL(ModelGuess.getCreateSql());
			Log.d(TAG, "create guess table sql ---> " + ModelGuess.getCreateSql());
			//创建数据信息表
			db.execSQL(DataInfoBean.getCreateSql());
			Log.d(TAG, "create data info table sql ---> " + DataInfoBean.getCreateSql());

            //依次执行各版本的升级操作
            addImgColumn(db);
            placeholderUpgrade(db);
            createIntervalTable(db);
            addSourceColumn(db);
            addFoodColumns(db);
            addMinDataTimeColumn(db);
            addSettingsColumns(db);
			addIndex(db);
			addDrugUuidColumn(db);
			return true;
		} catch (SQLException e) {

			Logger.printThrowable(e);
		return false;
		}

	}

	/*
	 * 升级激活模块数据表
	 */
	@Override
	public boolean onDatabaseUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        // The steps cascade: each if raises oldVersion so that the next if fires. For example,
        // starting at 7 runs addSettingsColumns and recreateViews (now 8), then addIndex (9), then
        // addDrugUuidColumn (10), and no exception is thrown.
        if (oldVersion == 1) {
            addImgColumn(db);
            oldVersion++;
        }
		if (oldVersion == 2) {
			placeholderUpgrade(db);
			oldVersion++;
		}
		if (oldVersion == 3) {
			createIntervalTable(db);
			oldVersion++;
		}
		if(oldVersion == 4){
			addSourceColumn(db);
			oldVersion++;
		}
		if(oldVersion == 5){
			addFoodColumns(db);
			oldVersion++;
		}
		if(oldVersion == 6){
			addMinDataTimeColumn(db);
			oldVersion++;
		}
		if(oldVersion == 7){
			addSettingsColumns(db);
			recreateViews(db);
			oldVersion++;
		}
		if(oldVersion == 8){
			addIndex(db);
			oldVersion++;
		}
		if(oldVersion == 9){
			addDrugUuidColumn(db);
			oldVersion++;
		}
		// Reached with a mismatch when the stored version was below 1 or above 9, or when
		// newVersion is not 10. The method throws instead of returning false.
		if (oldVersion != newVersion) {
			throw new IllegalStateException("error upgrading the database to version " + newVersion);
		}
		return true;
	}

    /**
     * DATA-TABLE表 增加图片字段IMG
     *
     * @param sqLiteDatabase
     */
    private void addImgColumn(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(ModelData.addImgColumnSql());
    }

	private void placeholderUpgrade(SQLiteDatabase db) {
	}



	/**
	 * Holds the per-user sync windows that getSyncIntervals reads and inserts.
	 */
	private void createIntervalTable(SQLiteDatabase db) {
		// 创建数据同步区间表
		db.execSQL(ModelInterval.getCreateSql());
		Log.d(TAG, "create interval table sql ---> " + ModelInterval.getCreateSql());
	}
	
	/**
	 * 向ModelData数据表中添加数据来源字段
	 * @param sqLiteDatabase
	 */
	private void addSourceColumn(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL(ModelData.addSourceColumnSql());
	}

	/**
	 * 向Food表中添加图片等字段
	 * @param db
	 */
	private void addFoodColumns(SQLiteDatabase db){
		db.execSQL(ModelFood.addPicColumnSql());
		db.execSQL(ModelFood.addUnitColumnSql());
		db.execSQL(ModelFood.addGlycemicIndexColumnSql());
		db.execSQL(ModelFood.addRemarkColumnSql());
		db.execSQL(ModelFood.addValueColumnSql());
	}

	/**
	 * 新增加保存最早数据时间字段
	 * @param db
	 */
	private void addMinDataTimeColumn(SQLiteDatabase db){
		db.execSQL(DataInfoBean.addMinDataTimeColumnSql());
	}

	/**
	 * 增加目标值表及数据表的新字段
	 * @param db
	 */
	private void addSettingsColumns(SQLiteDatabase db){
		db.execSQL(ModelDataSettings.addHEColumnSql());
		db.execSQL(ModelDataSettings.addLEColumnSql());
		db.execSQL(ModelData.addOtherInfoSql());
		db.execSQL(ModelData.addDateFlagColumnSql());
	}

	/**
	 * 更新Views中的属性
	 * @param db
	 */
	private void recreateViews(SQLiteDatabase db){
		// Drops the existing views before re-creating the data view, so the view is rebuilt over
		// the columns that addSettingsColumns added in the same step.
		db.execSQL(ModelData.getDeleteViewsSql());
		db.execSQL(ModelData.getCreateViewSql());
	}

	private void addIndex(SQLiteDatabase db) {
		db.execSQL(ModelData.addIndexSql());
	}

	private void addDrugUuidColumn(SQLiteDatabase db) {
		db.execSQL(ModelDrug.addDrugUUIdColumnSql());
	}
	
	/*
	 * 收到本模块的同步请求后调用此方法进行本模块的同步操作。
	 */
	@Override
	public boolean onDoSync(int scope, String targetObject,
			boolean isAutomatic, boolean isSSOReq) {
		// Start time, used only to log how long a scope 1 sync takes.
		long time =  System.currentTimeMillis();
		Log.d(TAG, "onDoSync ---> " + scope + "  userSn - " + targetObject);
		User user = UserUtils.getUser(getContext(), targetObject);
		// No local user with this serial means nothing to sync, and the whole request reports
		// failure.
		if (user == null) {
			return false;
		}
		switch (scope) {
		case 1:
			// A temporary user skips the settings sync. For anyone else, a failed settings sync
			// stops the whole scope and sends broadcast 43. A failed data-info sync only logs and
			// broadcasts 43, and guesses and data are still uploaded after it.
			if (user.isTemp() || syncSettings(user, isAutomatic, isSSOReq)) {
				if (!user.isTemp()) {
					if (!syncDataInfo(user, isAutomatic, isSSOReq)) {
						UIBroadcastReceiver.sendBroadcast(getContext(),43, null);
						Log.e("SYNC_EVENT_FAIL", "syncDataUserInfo");
					}
					uploadGuesses(targetObject, isAutomatic, isSSOReq);
				}
				// The scope 1 result depends only on the upload once the settings step has passed.
				if (uploadData(user, isAutomatic, isSSOReq)){
					Log.v("111","时间＝"+(System.currentTimeMillis()-time));
					Log.v("111","onDoSync---DATA-OVER");
					return true;
				}else {
					UIBroadcastReceiver.sendBroadcast(getContext(),43, null);
					Log.e("SYNC_EVENT_FAIL", "dataSync");
					return false;
				}
			} else {
				UIBroadcastReceiver.sendBroadcast(getContext(),43, null);
				Log.e("SYNC_EVENT_FAIL", "syncTargetUser");
				return false;
			}
		// Single-step scopes return true whatever their routine returned. Only an unknown scope
		// returns false.
		case 5001:
			if(!user.isTemp()){
				syncDataInfo(user, isAutomatic, isSSOReq);
			}
			break;
		case 5011:
			uploadData(user,isAutomatic, isSSOReq);
			break;
		case 5012:
			uploadModifiedData(user,isAutomatic, isSSOReq);
			break;
		case 5013:
			downloadData(user,isAutomatic, isSSOReq);
			break;
		case 5021:
			if(!user.isTemp()){
				pushSettings(user,isAutomatic, isSSOReq);
			}
			break;
		case 5031:
			if(!user.isTemp()){
				uploadGuesses(targetObject, isAutomatic, isSSOReq);
			}
			break;
		default:
			return false;
		}
		return true;
	}
	
	/*
	 * 由于一些UI事件导致的数据库操作将以Work的形式提交，以异步线程进行处理。
	 */
	@Override
	public boolean onDoWorker(int scope, String targetObject, Bundle args) {
		return super.onDoWorker(scope, targetObject, args);

	}
	
	/*
	 * 响应来自推送的请求，根据action进行处理。
	 */
	@Override
	public boolean onReceiveMessage(Context context, String action, JSONObject json) {
		Log.d(TAG, "mod:" + action + ",json:" + json);
		AppContext appContext = (AppContext) getContext();
		User user = appContext.getActiveUser();
		if(user!=null){
			// A temporary user acknowledges every push without acting on it and without calling
			// the base handler.
			if (user.isTemp()) {
				return true;
			}
			// A push with action SYNC whose "sn" matches the active user queues an upload (5011)
			// and then a download (5013). The two requests pass different flag values. A push for
			// another serial is ignored here but still passed to the base class.
			if (ACTION_SYNC.equals(json.optString("action"))) {
				String sn = json.optString("sn");
				if (!StringUtils.isEmpty(sn)) {
					if (sn.equals(user.getSn())) {
						Log.d(TAG, "start sync by push");
						SyncEvents.sendSyncEvent(getContext(), 5011,
								user.getSn(), true, false);
						SyncEvents.sendSyncEvent(appContext, 5013,
								appContext.getActiveUser().getSn(), true, true);
					}
				}
			}
			return super.onReceiveMessage(context, action, json);
		}
		return true;
	}
	
	/*
	 * 迁移旧版数据库中的目标值和血糖数据
	 */
	@Override
	public boolean onMigrate(SQLiteDatabase oldDB, int oldVer,
							 SQLiteDatabase newDB) {
        Log.d(TAG, "-------------> 迁移目标值和血糖数据");
        // Old settings rows drive the migration: each user's targets are moved first, and then
        // that user's records.
        List<UserSetting> listSetting = OldDbReader.getAllSettingsFromOldDb(oldDB);
        Iterator<UserSetting> settingsIterator = listSetting.iterator();
        while (settingsIterator.hasNext()) {
			//迁移目标值
            UserSetting oldDataSetting = settingsIterator.next();
            String uid = null;
            // A temporary old user maps to the current temporary user's serial. Any other user
            // maps to the MD5 of the old numeric id padded to ten digits, so id 42 is hashed as
            // "0000000042".
            if (OldDbReader.isTempUserFromOldDb(oldDataSetting.getUid(), oldDB)) {
                //如果是临时用户
                uid = UserDbManager.getInstance(getContext()).getTempUser().getSn();
            } else {
                //非临时用户
                uid = StringUtils.MD5(String.format("%1$010d", oldDataSetting.getUid()));
            }

            if (uid == null) {
                continue;
            }

            //查询该用户的目标值
            ModelDataSettings newDataSettings = dataDatabase.querySettings(uid);
            newDataSettings.setUid(uid);
            newDataSettings.setDiastatic(oldDataSetting.getDiastaticValue());
            newDataSettings.setLowBeforeMeal(oldDataSetting.getLow_before_meal());
            newDataSettings.setHighBeforeMeal(oldDataSetting.getHigh_before_meal());
            newDataSettings.setLowAfterMeal(oldDataSetting.getLow_after_meal());
            newDataSettings.setHighAfterMeal(oldDataSetting.getHigh_after_meal());
            newDataSettings.setLowNight(oldDataSetting.getLow_sleep());
            newDataSettings.setHighNight(oldDataSetting.getHigh_sleep());
            newDataSettings.setLowDawn(oldDataSetting.getLow_midNight());
            newDataSettings.setHighDawn(oldDataSetting.getHigh_midNight());
            newDataSettings.setUserModify(true);
            newDataSettings.setModified(oldDataSetting.isModified());
            // Old modify times are in milliseconds and the new tables use seconds, so 1500000
            // becomes 1500.
            newDataSettings.setModifyTime(oldDataSetting.getModifyTime() / 1000);
            // If the update touches no row, the whole migration stops with false, and later users
            // are neither migrated nor checked.
            boolean result = dataDatabase.updateSettings(newDataSettings) > 0;
            if (result == true) {
                //迁移该用户下的所有血糖数据
                if (onMigrateData(oldDataSetting.getUid(), uid, oldDB, newDB) == false) {
                    return false;
                }
            } else {
                return false;
            }
        }

		return true;
	}

	/**
	 * 迁移血糖数据
	 * @param oldUid
	 * @param newUid
	 * @param oldDB
	 * @param newDB
	 * @return
	 */
	public boolean onMigrateData(long oldUid, String newUid, SQLiteDatabase oldDB, SQLiteDatabase newDB){
		// Reads pages of 100 from the old table, advancing offset by the page size, until a page
		// comes back empty. With 250 rows it reads at offsets 0, 100 and 200, then gets an empty
		// page at 250 and stops.
		int offset = 0;
		boolean hasMore = false;
		do {
			ArrayList<OldModelData> modelDataArrayList = OldDbReader.getAllDataFromOldDb(oldUid,100,offset, oldDB);
			hasMore = modelDataArrayList.size() > 0;
			for (OldModelData oldModelData : modelDataArrayList) {
				ModelData newModelData = new ModelData();
				newModelData.setUid(newUid);
				newModelData.setValue(oldModelData.getValue());
				newModelData.setDataTime(oldModelData.getTestTime());
				newModelData.setTimePoint(TimePoint.getTimePointById(oldModelData.getValueType()));
				newModelData.setFeelOption(oldModelData.getFeel());
				newModelData.setRemarks(oldModelData.getRemarkStr());
				//modifyTime是毫秒，新数据库中为秒
				newModelData.setModifyTime(oldModelData.getModifyTime()/1000);
				newModelData.setModified(oldModelData.isModified());
				newModelData.setDeleted(oldModelData.isDeleted());

                // Only device-measured records are marked as coming from a device. Manual and
                // other types keep the default source of ModelData.
                OldModelData.DataType oldDataType = OldModelData.DataType.getDataTypeById(oldModelData.getDataType());
                if (oldDataType == OldModelData.DataType.DATA_TYPE_TEST) {
                    newModelData.setDataFrom(DataFrom.DATA_FROM_DEVICE);
                }
                switch (oldDataType){
					case DATA_TYPE_TEST://设备测量血糖
					case DATA_TYPE_MANUAL_TEST://手动记录血糖值
						// The device serial comes from getDeviceSN, but a non-null getNdeviceSN
						// replaces it.
						ModelDataExtra dataExtra = newModelData.getExtra();
						dataExtra.setDeviceSn(oldModelData.getDeviceSN());
						if(oldModelData.getNdeviceSN() != null){
							dataExtra.setDeviceSn(oldModelData.getNdeviceSN());
						}
                        dataExtra.setDeviceSwVersion(oldModelData.getDeviceSWVer());
                        dataExtra.setDeviceTemp(oldModelData.getTemperature());
                        dataExtra.setDeviceVoltage(oldModelData.getVoltage());
                        dataExtra.setModified(oldModelData.isModified());
                        dataExtra.setModifyTime(oldModelData.getModifyTime()/1000);
                        dataExtra.setDeleted(oldModelData.isDeleted());
						// For measurement types this replaces the remark set from getRemarkStr
						// above.
						newModelData.setRemarks(oldModelData.getRemark());
						break;
					case DATA_TYPE_DRUG:
						if(oldModelData.getDrugList() != null){
							for (DrugItem oldDrugItem : oldModelData.getDrugList()) {
								ModelDrug modelDrug = new ModelDrug();
                                modelDrug.setUid(newUid);
								modelDrug.setName(oldDrugItem.getName());
                                // An amount that does not parse as a float is logged and the drug
                                // keeps its default count.
                                try {
                                    modelDrug.setCount(Float.parseFloat(oldDrugItem.getAmount()));
                                } catch (NumberFormatException e) {
									Logger.printThrowable(e);
                                }
                                // Only the exact category string shown maps to Hypoglycemic. Any
                                // other category, and a null one, becomes Insulin.
                                modelDrug.setDrugType(oldDrugItem.getCategory() != null && oldDrugItem.getCategory().equals("降糖药") ? DrugType.Hypoglycemic : DrugType.Insulin);
                                modelDrug.setFromType(FromType.Default);
                                modelDrug.setToType(ToType.To_Data);
                                modelDrug.setModified(oldModelData.isModified());
                                modelDrug.setModifyTime(oldModelData.getModifyTime()/1000);
                                modelDrug.setDeleted(oldModelData.isDeleted());
								newModelData.getDrugList().add(modelDrug);
							}
						}
						break;
					case DATA_TYPE_SPORT:
						//将sport数据转为ModelSport对象
						if(oldModelData.getSport() != null){
							// A sport stored as a JSON array gives one ModelSport per object, read
							// from keys "nm", "am" and "cal". Without an array, a single entry is
							// built from type and time. A non-zero duration with zero calories
							// counts as user-entered: am=30, cal=0 gives FromType.User.
							if (oldModelData.getSport().getArray() != null && oldModelData.getSport().getArray().length() > 0) {
								for (int i = 0; i < oldModelData.getSport().getArray().length(); i++) {
									JSONObject jo = oldModelData.getSport().getArray().optJSONObject(i);
                                    if (jo != null) {
                                        ModelSport modelSport = new ModelSport();
                                        modelSport.setUid(newUid);
                                        modelSport.setModified(oldModelData.isModified());
                                        modelSport.setModifyTime(oldModelData.getModifyTime()/1000);
                                        modelSport.setDeleted(oldModelData.isDeleted());
                                        modelSport.setName(jo.optString("nm"));
                                        modelSport.setDuration(jo.optInt("am"));
                                        modelSport.setCaloric(jo.optInt("cal"));
                                        modelSport.setFromType(modelSport.getDuration() != 0 && modelSport.getCaloric() == 0 ? FromType.User : FromType.Default);
                                        newModelData.getSportList().add(modelSport);
                                    }
								}
							} else {
                                ModelSport modelSport = new ModelSport();
                                modelSport.setUid(newUid);
                                modelSport.setModified(oldModelData.isModified());
                                modelSport.setModifyTime(oldModelData.getModifyTime()/1000);
                                modelSport.setDeleted(oldModelData.isDeleted());
                                modelSport.setName(oldModelData.getSport().getType());
                                modelSport.setDuration(oldModelData.getSport().getTime());
                                modelSport.setFromType(modelSport.getDuration() != 0 && modelSport.getCaloric() == 0 ? FromType.User : FromType.Default);
								newModelData.getSportList().add(modelSport);
							}
						}
						break;
					case DATA_TYPE_BREAKFAST://早餐
					case DATA_TYPE_LUNCH://午餐
					case DATA_TYPE_DINNER://晚餐
					case DATA_TYPE_EXTRA://加餐
						//将food数据转为ModelFood对象
						if (oldModelData.getFood() != null) {
							// Food follows the same shape as sport, with "am" as weight. The
							// non-array case parses the weight string, and a value that does not
							// parse leaves the weight at its default.
							if (oldModelData.getFood().getArray() != null && oldModelData.getFood().getArray().length() > 0) {
								for (int i = 0; i < oldModelData.getFood().getArray().length(); i++) {
                                    JSONObject jo = oldModelData.getFood().getArray().optJSONObject(i);
                                    if (jo != null) {
                                        ModelFood modelFood = new ModelFood();
                                        modelFood.setUid(newUid);
                                        modelFood.setModified(oldModelData.isModified());
                                        modelFood.setModifyTime(oldModelData.getModifyTime() / 1000);
                                        modelFood.setDeleted(oldModelData.isDeleted());
                                        modelFood.setName(jo.optString("nm"));
                                        modelFood.setWeight(jo.optInt("am"));
                                        modelFood.setCaloric(jo.optInt("cal"));
                                        modelFood.setFromType(modelFood.getWeight() != (float) 0.0 && modelFood.getCaloric() == 0 ? FromType.User : FromType.Default);
                                        newModelData.getFoodList().add(modelFood);
                                    }
								}
							} else {
								ModelFood modelFood = new ModelFood();
                                modelFood.setUid(newUid);
                                modelFood.setModified(oldModelData.isModified());
                                modelFood.setModifyTime(oldModelData.getModifyTime() / 1000);
                                modelFood.setDeleted(oldModelData.isDeleted());
                                modelFood.setName(oldModelData.getFood().getFoodList());
                                try {
                                    modelFood.setWeight(Integer.parseInt(oldModelData.getFood().getWeight()));
                                } catch (NumberFormatException e) {
									Logger.printThrowable(e);
                                }
                                modelFood.setFromType(modelFood.getWeight() != (float) 0.0 && modelFood.getCaloric() == 0 ? FromType.User : FromType.Default);
								newModelData.getFoodList().add(modelFood);
							}
						}
                        // The meal type is the record type's offset from the breakfast type, so a
                        // breakfast record gives type id 0.
                        newModelData.setFoodType(FoodType.getFoodTypeByTypeId(oldModelData.getDataType() - OldModelData.DataType.DATA_TYPE_BREAKFAST.getId()));
                        break;
					default:break;
				}
                // The new id combines the tag "D", the data time and the old server id. If any
                // insert fails, the migration for this user returns false at once.
                newModelData.setDid(IdUtils.newIdWithTag("D",newModelData.getDataTime(),oldModelData.getServid()));
                boolean result = dataDatabase.insertData(newModelData, false) > 0;
				if (result == false) {
					return false;
				}
			}
			offset += modelDataArrayList.size();
		}while (hasMore);
		return true;
	}

	@Override
	public boolean onMigrateFinish() {
		return true;
	}

	private boolean downloadData(User user,boolean isAutomatic, boolean isSSOReq){
		
		NetworkUtils.writeToSd("957");
		
		Log.i("SyncTrace", "dataDownload start");
		// Downloads only on Wi-Fi or when isSSOReq is true. Otherwise it clears
		// AppState.dataDownLoading, sends broadcast 66 and returns false.
		if(NetworkUtils.isWifi(getContext()) || isSSOReq){//wifi状态或单点请求时才下载
			
			//发送开始同步数据广播
			Bundle bundle = new Bundle();
			bundle.putString("message", getContext().getResources().getString(R.string.sync_process));
			UIBroadcastReceiver.sendBroadcast(getContext(), 13, bundle);
			//获取同步区间
			List<ModelInterval> intervals = getSyncIntervals();
			
			//遍历所有区间，对每个区间进行同步
			for (ModelInterval modelInterval : intervals) {
				
				long endTime = modelInterval.getEndTime();
				long startTime = modelInterval.getStartTime();
				
				//输出将要进行同步的时间区间
				Log.d("DownloadTrace","dataDownload_sync: " + new Date(startTime*1000).toLocaleString() + " - " + new Date(endTime*1000).toLocaleString());
				
				//本地查询出该区间内最大的上传id，返回给服务器端
				long upid = dataDatabase.queryUpIdByData(user.getSn(), startTime, endTime, true);
				
				// Interval bounds are in seconds. The empty loop fetches pages of 300 from offset
				// i until count is reached or a page fetch returns false. With count 650 it
				// requests offsets 0, 300 and 600. A false page ends the loop quietly, and the
				// info row below is still updated.
				try {
					//从服务器获取该时间区间的数据的总数量
					long count = DataService.getDataCount(getContext(), user.getAccessToken(), startTime, endTime, upid);
					//每次获取300条，获取失败时停止
					for(int i =0; i<count && DataService.getDataOffset(getContext(), user.getAccessToken(), user.getSn(),
							startTime, endTime, upid, i, 300); i +=300){
					}
					// Creates the info row for the user if none exists yet, so the update below
					// always has a bean.
					DataInfoBean dataInfoBean = dataDatabase.queryModelDataInfo(user.getSn());
					if(dataInfoBean == null){
						dataInfoBean = new DataInfoBean();
						dataInfoBean.setUid(user.getSn());
					}
					//更新数据段间最后同步时间
					dataInfoBean.setLocalSyncStartTime(startTime);
					//更新本地数据最早数据时间
					long minDataTime = dataDatabase.queryDataTimeByData(user.getSn(), startTime, endTime, false);

					// syncMinTime follows the earliest local data time in this interval on every
					// sync. firstSyncMinTime is set only while it is still 0, so it keeps the
					// first value it got.
					dataInfoBean.setSyncMinTime(minDataTime);
					if(dataInfoBean.getFirstSyncMinTime() == 0){
						dataInfoBean.setFirstSyncMinTime(minDataTime);
					}

					//更新infobean
					dataDatabase.updateDataInfo(dataInfoBean);
				} catch (AppException e) {
					Logger.printThrowable(e);
					// An AppException from the server ends the whole download, including any later
					// intervals, with broadcast 66 and false.
					AppState.dataDownLoading=false;
					UIBroadcastReceiver.sendBroadcast(getContext(),66,null);
					return false;
				}
			}
			Log.i("SyncTrace", "dataDownload end");
			// On success the loading flag is cleared and broadcasts 65 and 62 are sent. The
			// isAutomatic argument is not read.
			AppState.dataDownLoading=false;
			UIBroadcastReceiver.sendBroadcast(getContext(),65,null);
			UIBroadcastReceiver.sendBroadcast(getContext(),62,null);
			NetworkUtils.writeToSd("1007");
			return true;
		}
		AppState.dataDownLoading=false;
		UIBroadcastReceiver.sendBroadcast(getContext(),66,null);
		return false;
	}
	
	/**
	 * 上传数据
	 */
	private boolean uploadData(User user,boolean isAutomatic, boolean isSSOReq){
		// Broadcast 36 is sent only for requests that are not single sign-on, and only after every
		// chunk uploaded without failure.
		if(!uploadModifiedData(user,isAutomatic,isSSOReq)){
			return false;
		}
		if(!isSSOReq){
			UIBroadcastReceiver.sendBroadcast(getContext(),36,null);
		}
		return true;
	}
	
	
	/**
	 * Collects every modified record, then works through them in chunks of 20. Records that still
	 * need a picture upload are split off into uploadQueue and passed to a background
	 * DataUploadThread. The rest are uploaded at once, and the method returns false if any direct
	 * chunk fails.
	 */
	private boolean uploadModifiedData(User user,boolean isAutomatic, boolean isSSOReq) {
	 
		Log.i("SyncTrace", "dataUpload start");
		//发送开始上传数据广播
		Bundle bundle = new Bundle();
		bundle.putString("message", getContext().getResources().getString(R.string.upload_data));
		UIBroadcastReceiver.sendBroadcast(getContext(), 13, bundle);
		int uploadFailCount = 0;
		boolean uploadSuc = true;
		ArrayList<ModelData> dataList = null;
		//分页读取本用户修改过的数据

		int page = 0;
		ArrayList<ModelData> allData = new ArrayList<ModelData>();
		ArrayList<ModelData> pageList;
		// Pages are read until the DAO returns null or an empty page. For 45 modified records it
		// reads pages 0, 1 and 2 (20, 20 and 5 rows) and stops at empty page 3.
		while((pageList = dataDatabase.queryModifiedData(user.getSn(),page++,20))!=null && pageList.size()>0){
			allData.addAll(pageList);
		}
		for (int start = 0; start < allData.size(); start += 20) {
			// All modified records are read first, then handled 20 at a time.
			dataList = new ArrayList<ModelData>(allData.subList(start, Math.min(start + 20, allData.size())));
			// Removes from the chunk the records that must upload pictures first, and refills
			// uploadQueue with them.
			dataList = separateUploadData(dataList);
			if(dataList!=null && dataList.size() > 0){
				if (!uploadDataList(dataList,user)) {
                    uploadFailCount++;
                }
			}
			if(uploadQueue!=null && uploadQueue.size()>0){
                // The thread gets a clone because uploadQueue is cleared right after this and
                // again by the next separateUploadData call.
                new DataUploadThread((ArrayList<ModelData>)uploadQueue.clone(),user).start();
                uploadQueue.clear();
			}
		}

		// Only failures of direct chunks count. Records sent to DataUploadThread do not affect the
		// result.
		if (uploadFailCount > 0) {
			uploadSuc = false;
		}
		return uploadSuc;
	}

    /**
     * Uploads the local pictures of each record before the record itself. A record whose picture
     * upload does not return an "http:" address is removed from dataList, so uploadDataList never
     * sends it and it stays modified for a later sync.
     */
    private synchronized boolean uploadPictures(ArrayList<ModelData> dataList) {
		boolean uploadSuc = true;
		int uploadPicCount = 0;
		for (Iterator<ModelData> iterator = dataList.iterator();iterator.hasNext();){
			ModelData data = iterator.next();
			//食物图片上传
			ArrayList<ModelDataBase> foodList = data.getFoodList();
			if (foodList.size() > 0) {
				for (ModelDataBase base : foodList) {
					if (base instanceof ModelFood) {
						ModelFood currentFood = (ModelFood) base;
						// Only user-entered foods with a stored picture path are uploaded. Default
						// foods and foods without a picture are skipped.
						if (currentFood.getFromType() == FromType.User && !StringUtils.isNull(currentFood.getPic())) {
                            String picUrl = uploadPicture(currentFood.getPic());
                            //如果返回的地址不是服务器地址，说明上传失败，保留该数据不上传
                            if (!picUrl.startsWith("http:")) {
								// The food picture failed, so this record is dropped and the rest
								// of its food list is not checked.
								uploadPicCount++;
								iterator.remove();
                                break;
                            }
                            //上传成功后更新图片
                            if (!TextUtils.isEmpty(picUrl) && !"null".equals(picUrl)) {
                                // The server address replaces the local path only when they
                                // differ, and the record is flagged modified so the new address
                                // gets uploaded.
                                if (!picUrl.equals(currentFood.getPic())) {
                                    currentFood.setPic(picUrl);
                                    dataDatabase.updateDataModify(data.getId(), true);
                                }
                            }
						}
					}
				}
			}

			// The counter is never reset, so after any failure the pics step below is skipped for
			// the record being looked at and for every later one.
			if(uploadPicCount > 0) continue;

			//数据图片资料上传
			String mPicsString = data.getPics();
			// pics is a JSON array of objects with an int "deleted" and a string "url". Entries
			// with deleted 0 and a url not starting with "http:" are uploaded, and their url is
			// replaced with the returned address.
			if(!StringUtils.isEmpty(mPicsString)) {
				try {
					JSONArray picsArray = new JSONArray(mPicsString);
					for(int i = 0; i < picsArray.length(); i++) {
						JSONObject object = picsArray.getJSONObject(i);
						if((Integer) object.get("deleted") == 0) {
							String url = (String) object.get("url");
							if (url != null && !url.startsWith("http:")) {
								String picUrl = uploadPicture(url);
                                if (!picUrl.startsWith("http:")) {
									uploadPicCount++;
									iterator.remove();
                                    break;
                                } else {
                                    object.put("url",picUrl);
                                }
                            }
						}
					}
					// The rewritten array is saved only when it differs from the stored string.
					// The record is marked modified both in memory and in the table.
					String itemString = picsArray.toString();
					if (!TextUtils.isEmpty(itemString) && !"null".equals(itemString) && !itemString.equals(data.getPics())) {
						data.markModify();
						data.setPics(itemString);
						dataDatabase.updateDataModify(data.getId(), true);
						dataDatabase.updateData(data, false);
					}
				} catch (JSONException e) {
					// A malformed pics string ends the whole pass with false, and the records not
					// yet processed keep their local pictures.
					Logger.printThrowable(e);
					return false;
				}
			}
		}
		if(uploadPicCount > 0){
			uploadSuc =false;
		}
		return uploadSuc;
	}

    /**
     * Returns false as soon as any entry's url does not start with "http". An empty string, the
     * text "null" and unparsable JSON all return true, so a malformed string never keeps the
     * modified flag set.
     */
    private boolean arePicsUploaded(String pics) {
        boolean result = true;
        if (!TextUtils.isEmpty(pics) && !"null".equals(pics)) {
            try {
                JSONArray jsonArray = new JSONArray(pics);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String picUrl = object.optString("url");
                    if (!picUrl.startsWith("http")) {
                        result = false;
                        break;
                    }
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        return result;
    }

	/**
	 * 上传数据
	 * @param dataList	待上传的数据模型的集合
	 * @return	上传成功返回true，失败为false
	 */
	private synchronized boolean uploadDataList(ArrayList<ModelData> dataList, User user) {
		// Sends one chunk to the server and reads back its acknowledgements. A record is marked as
		// synced only when the server gives a higher upid and the stored modify time still matches
		// the one that was sent. Any acknowledged record that fails this check counts as a
		// conflict and makes the method return false.
		if(dataList != null && dataList.size() > 0){
			int conflictIds = 0;

			ArrayList<String>uploadData=new ArrayList<>();

			// The newest record is read before upload, so broadcast 47 fires only when that same
			// record is acknowledged.
			ModelData latestData = dataDatabase.getLastestData(user.getSn());
			try {
				JSONObject jsonData = DataService.uploadData(getContext(),user.getSn(), user.getAccessToken(), dataList);
				if(jsonData != null){
					Log.d(TAG, "请求成功 --> " + jsonData.toString());
					String state = jsonData.optString("state");
					//如果state为空或者为ok那么表明已经上传返回成功
					if(TextUtils.isEmpty(state) || (state != null) && state.equals("ok")){
						//返回的结果格式为　{_id：本地数据id，upid：上传id}
						JSONArray resultsArray = jsonData.optJSONArray("data");

						// Each result item is expected to be {_id: local row id, upid: upload id}.
						// Items that are not objects are skipped.
						for(int i = 0; i < resultsArray.length();i++) {
							JSONObject item = resultsArray.optJSONObject(i);
							if (item == null) continue;
							long upid = item.optLong("upid");
							long _id = item.optLong("_id");

							//id为0时不更新本地数据库的UpId
							if( _id == 0 ){
								// A zero _id cannot match any local row, so nothing is updated for
								// it.
								continue;
							}
							/*
							 * 遍历上传数据列表，获得本次上传数据
							 */
							for(ModelData modelData : dataList){
								// Matches the acknowledgement to the record sent, then re-reads
								// that record from the table to see whether it changed during the
								// upload.
								if(modelData.getId() == _id){
									/*
									 * 查找本地对应的数据信息
									 * 如果数据的修改时间和之前上传的数据的修改时间相同则更新upId
									 * 否则不更新UpId
									 */
									ModelData queryData = dataDatabase.queryData(modelData.getUid(),modelData.getDid());
									if(queryData != null ){
										// Example: the record was sent with modifyTime 500 and the
										// table still says 500, with a stored upid of 7 and upid 9
										// returned, so it is accepted. If the user edited it
										// meanwhile and the table says 520, it counts as a
										// conflict and stays modified for the next sync.
										if(queryData.getModifyTime() == modelData.getModifyTime()  && upid > queryData.getUpId()){
											modelData.setDataFlag(queryData.getDataFlag());

											uploadData.add(modelData.getDid());
											//上传成功，更新该data
											dataDatabase.updateDataModify(modelData.getId(), false);
                                            //图片没有全部上传到服务器时保留修改标记
                                            boolean isPicsUploadFinished = arePicsUploaded(queryData.getPics());
                                            // If any picture url is still local, the modified flag
                                            // is set again, so the record is uploaded again once
                                            // its pictures are on the server.
                                            if (isPicsUploadFinished == false) {
                                                dataDatabase.updateDataModify(modelData.getId(), true);
                                            }
											if(latestData!=null && latestData.getId()==modelData.getId()){
												UIBroadcastReceiver.sendBroadcast(getContext(),47,null);
											}
											break;
										}
										conflictIds ++;
									}
									// Only the first record with this id is considered. A conflict
									// is counted once and scanning stops.
									break;
								}
							}
						}
						// Broadcast 58 lists the dids that were accepted in this chunk, and may be
						// an empty list.
						Bundle bundle=new Bundle();
						bundle.putStringArrayList("uploadData",uploadData);
						UIBroadcastReceiver.sendBroadcast(getContext(),58,bundle);
					}
				}else{

					// A null response sends broadcast 59, and the method still returns true, since
					// no conflicts were counted.
					UIBroadcastReceiver.sendBroadcast(getContext(),59,null);
				}
			} catch (AppException e) {
				Logger.printThrowable(e);
				return false;
			}
			// Conflicts make the chunk count as failed in uploadModifiedData even though the
			// accepted records were already updated.
			if (conflictIds > 0) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 上传图片，返回图片地址
	 * @param imgPath
	 * @return
	 */
	private String uploadPicture(String imgPath) {
		// Returns whatever FileUploader gives back. Callers treat a value that starts with "http:"
		// as a successful upload.
		String url = FileUploader.uploadPic(imgPath,(AppContext) getContext());
		return url;
	}

    /**
     * Clears uploadQueue, then moves out of dataList every record that has a user-entered food
     * (with or without a picture) or a non-deleted picture with a url not starting with "http:".
     * It returns the same list object, now holding only the records that can be uploaded directly.
     * If the pics JSON is malformed, the error is logged and the record stays in the direct list.
     */
    private ArrayList<ModelData> separateUploadData(ArrayList<ModelData> dataList) {
        ArrayList<ModelData> srcList=new ArrayList<>();
        uploadQueue.clear();
        for (Iterator<ModelData> iterator = dataList.iterator();iterator.hasNext();){
            ModelData data = iterator.next();
            boolean userDataUpload=false;
            ArrayList<ModelDataBase> foodList = data.getFoodList();
            for (ModelDataBase base : foodList) {
                if (base instanceof ModelFood) {
                    ModelFood currentFood = (ModelFood) base;
                    if (currentFood.getFromType() == FromType.User ) {
                        iterator.remove();
                        uploadQueue.add(data);
                        userDataUpload=true;
                        break;
                    }
                }
            }
            if(!userDataUpload){
                  String pics=data.getPics();
                if(pics!=null){
                    try {
                        JSONArray array=new JSONArray(pics);
                        for(int i=0;i<array.length();i++){
                            JSONObject obj=array.getJSONObject(i);
                            int picDelete = (int)obj.get("deleted");
                            if (picDelete==0){
                                String picUrl = (String) obj.get("url");
                                if(picUrl!=null&&!picUrl.startsWith("http:")) {
                                    iterator.remove();
                                    uploadQueue.add(data);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        Logger.printThrowable(e);
                    }

                }
            }
        }
        return dataList;
    }

	/**
	 * 获取需要同步的区间。
	 *
	 * @return 如果在数据库中没有查找到区间，则自动创建一个最近3个自然月的区间；
	 * 		   否则与服务器比对更新区间后重新从数据库读取。
	 */
	private List<ModelInterval> getSyncIntervals(){
		// Returns the active user's stored sync windows. With no active user it returns null.
		List<ModelInterval> intervals = null;

		AppContext appContext = (AppContext) getContext();
		User user = appContext.getActiveUser();

		if(user!=null) {
			String userSn = user.getSn();

			ModelDataDao dao = ModelDataDao.getInstance(getContext());

			//1.查询数据库当前用户的同步区间
			intervals = dao.getIntervalList(userSn);
			//定义最近3个自然月的区间,startTime：3个月前的时间戳（秒），endTime：当前系统时间戳（秒）
			long startTime, endTime;

			Calendar calendarStart = Calendar.getInstance();
			endTime = calendarStart.getTimeInMillis()/1000;

			// Goes back three calendar months from now. Calendar is lenient by default, so January
			// (month 0) minus 3 gives -3, which rolls over to October of the previous year.
			calendarStart.set(Calendar.MONTH, calendarStart.get(Calendar.MONTH)-3);

			startTime = calendarStart.getTimeInMillis()/1000;

			// With no stored window, a single three-month window is created, saved and returned.
			// Otherwise NetworkUtils.updateInterval reconciles the windows with the server over
			// the same span, and the list is read again from the table.
			if(intervals.isEmpty()){
				//2.如果查询结果为空，则创建并保存新区间
				ModelInterval interval = new ModelInterval(userSn, startTime, endTime);
				intervals.add(interval);
				dao.inserTimeInterval(interval);
			} else{//3.如果查询到了记录区间，则与服务器进行比对
				NetworkUtils.updateInterval(this.getContext(), userSn, startTime, endTime);

				intervals = dao.getIntervalList(userSn);
				return intervals;
			}

		}
		return intervals;
	}
	/**
	 * 同步数据库各种目标值
	 */
	private boolean syncSettings(User user,boolean isAutomatic, boolean isSSOReq) {
		// Returns false without a user, without a network connection or without a DAO. Otherwise
		// it returns whether pushing the target values succeeded.
		if (user == null) {
			return false;
		}
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			return false;
		}
		ModelDataDao dao = ModelDataDao.getInstance(getContext());
		if(dao == null){
			return false;
		}
		//发送开始同步目标值广播
		Bundle bundle = new Bundle();
		bundle.putString("message", getContext().getResources().getString(R.string.sync_data_values));
		UIBroadcastReceiver.sendBroadcast(getContext(), 13, bundle);
		boolean conflict = true;
		ModelDataSettings settings = dao.querySettings(user.getSn());
		// A modifyTime of 0 means the targets were never set, so the server copy is fetched. It is
		// also fetched when local changes are flagged. Example: modifyTime 0 leads to fetching the
		// server copy, storing it and pushing it back as is.
		if(settings.getModifyTime() == 0 || settings.isModified()){//如果该目标值从未编辑过或者有被编辑过则重新获取
			try {
				ModelDataSettings newSettings = DataService.getUserTarget(getContext(), user.getAccessToken());
				if (newSettings != null) {
					newSettings.setUid(user.getSn());
					dao.updateSettings(newSettings);
					settings = newSettings;
					conflict = false;
				}
			} catch (AppException e) {
				Logger.printThrowable(e);
			}
		}
		// When no server copy was fetched, only the in-memory settings get the current time in
		// seconds before the push. The local row keeps its old modifyTime.
		if(conflict){
			settings.setModifyTime(System.currentTimeMillis()/1000);
		}
		try {
			DataService.syncTarget(getContext(), user.getAccessToken(),settings);
		} catch (AppException e) {
			Logger.printThrowable(e);
			return false;
		}
		return true;
	}

	/**
	 * 向服务器同步目标值
	 * @param user
	 * @return
	 */
	private boolean pushSettings(User user, boolean isAutomatic, boolean isSSOReq) {
		// Pushes the local targets and returns true on success. Any failed push returns false,
		// even when the server copy is fetched and stored afterwards.
		if (user == null) {
			return false;
		}
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			return false;
		}
		ModelDataDao dao = ModelDataDao.getInstance(getContext());
		if(dao == null){
			return false;
		}
		//发送开始同步目标值广播
		Bundle bundle = new Bundle();
		bundle.putString("message", getContext().getResources().getString(R.string.sync_data_values));
		UIBroadcastReceiver.sendBroadcast(getContext(), 13, bundle);
		boolean conflict;
		ModelDataSettings settings = dao.querySettings(user.getSn());
		conflict = true;
		try {
			DataService.syncTarget(getContext(), user.getAccessToken(),settings);
			return true;
		} catch (AppException e) {
			Logger.printThrowable(e);
			// After a failed push, modified local targets are replaced by the server copy when one
			// can be fetched. Unmodified targets stay as they are.
			if(settings.isModified()){
				try {
					Log.i("TargetTrace", "sys");
					ModelDataSettings newSettings = DataService.getUserTarget(getContext(), user.getAccessToken());
					if (newSettings != null) {
						newSettings.setUid(user.getSn());
						dao.updateSettings(newSettings);
						settings = newSettings;
						conflict = false;
					}
				} catch (AppException ex) {
					Logger.printThrowable(ex);
				}
			}
		}
		// The timestamp goes only onto the in-memory object, which is not saved or sent after
		// this.
		if(conflict){
			settings.setModifyTime(System.currentTimeMillis()/1000);
		}
		return false;
	}

	/**
	 * 从服务器同步用户数据信息（最小时间）
	 * @param user
	 * @param isAutomatic
	 * @param isSSOReq
	 * @return
	 */
	private boolean syncDataInfo(User user, boolean isAutomatic, boolean isSSOReq) {
		// Two server calls: the first updates minTime, and the second updates the earliest data
		// time. A zero from the server never overwrites the local value. An AppException from
		// either call returns false.
		if (!NetworkUtils.isNetworkConnected(getContext())) {
			return false;
		}
		//发送开始同步数据用户广播
		Bundle bundle = new Bundle();
		bundle.putString("message", getContext().getString(R.string.sync_data_message));
		UIBroadcastReceiver.sendBroadcast(getContext(), 13, bundle);
		try {
			DataInfoBean dataInfo = DataService.getDataInfo(getContext(),user.getSn(), user.getAccessToken());
			if(dataInfo != null){
				dataInfo.setUid(user.getSn());
				ModelDataDao dao = ModelDataDao.getInstance(getContext());
				if(dao != null){
					DataInfoBean dataInfoBean = dao.queryModelDataInfo(user.getSn());
					if(dataInfoBean != null){
						//服务器返回的最小时间不是0时更新本地记录
						if(dataInfo.getMinTime() != 0){
							dataInfoBean.setMinTime(dataInfo.getMinTime());
							dataInfoBean.setLocalSyncStartTime(System.currentTimeMillis());
						}
					}
					dao.updateDataInfo(dataInfoBean);
				}

			}
			//获取数据最早时间
			DataInfoBean dataInfoMInTime = DataService.getDataInfoMinTime(getContext(),user.getSn(), user.getAccessToken());

			// A missing response skips the local update, and the method still returns true.
			if (dataInfoMInTime != null) {
				dataInfoMInTime.setUid(user.getSn());
				Log.i("TargetTrace",dataInfoMInTime.getMinDataTime()+"mod");
				ModelDataDao dao = ModelDataDao.getInstance(getContext());
				if (dao != null) {
					DataInfoBean dataInfoBean = dao.queryModelDataInfo(user.getSn());
					if (dataInfoBean != null) {
						//服务器返回的最早数据时间不是0时更新本地记录
						if (dataInfoMInTime.getMinDataTime() != 0) {
							dataInfoBean.setMinDataTime(dataInfoMInTime.getMinDataTime());
						}
					}
					dao.updateDataInfoMInTime(dataInfoBean);
				}
			}
			return true;
		} catch (AppException e) {
			Logger.printThrowable(e);
			return false;
		}
	}
	/**
	 * 同步预测血糖值
	 * @param userSn
	 * @param isAutomatic
	 * @param isSSOReq
	 */
	private void uploadGuesses(String userSn,boolean isAutomatic, boolean isSSOReq){
		// Sends one request per stored guess, each with the predicted and tested value, time
		// point, time and did. Responses are handled by GuessCallback, which gets the guess and
		// the DAO.
		ModelDataDao dataDatabase = ModelDataDao.getInstance(getContext());
		if(dataDatabase != null){
			ArrayList<ModelGuess> guessList = dataDatabase.queryGuessInfos(userSn);
			for (ModelGuess guess:guessList) {
				HashMap<String,String> params = new HashMap<>();
				params.put("guess",String.valueOf(guess.getGuess_value()));
				params.put("test",String.valueOf(guess.getTest_value()));
				// Guess times are stored in seconds and are multiplied by 1000 to ask
				// RecommendManager for the time point at that moment.
				TimePoint timePoint = RecommendManager.getInstance(getContext()).getTimePoint(userSn,guess.getTime()*1000L);
				params.put("point",String.valueOf(timePoint.getPointId()));
				params.put("time",String.valueOf(guess.getTime()));
				params.put("did",String.valueOf(guess.getDid()));
				VolleyNetClient.getClient(getContext()).requestJsonDataNew(DataUrls.GUESS_URL, params, true,
						new GuessCallback(this, guess, dataDatabase));
			}
		}
	}

    /**
     * Background uploader for records that need picture uploads before the record can be sent. It
     * holds its own copy of the queue and the user taken when it was started.
     */
    class DataUploadThread extends Thread{

        private ArrayList<ModelData> dataList;
        private User user;

        public DataUploadThread(ArrayList<ModelData> dataList, User user) {
            this.dataList = dataList;
            this.user = user;
        }

        @Override
        public void run() {
            // Holds the module's monitor across both calls, so the picture upload and then the
            // record upload run as one unit. Neither can interleave with another thread's
            // uploadDataList or uploadPictures, which lock the same monitor. Records that fail
            // their picture upload have been removed from dataList by the time uploadDataList
            // runs.
            synchronized (DataModule.this){
                uploadPictures(dataList);
                uploadDataList(dataList,user);
            }
        }
    }
}
