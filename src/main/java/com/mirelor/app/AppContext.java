/*
 * Runs as the Android Application object and builds the app's module framework in the main process
 * only. onCreate installs the crash handler, then calls initModules right away if READ_PHONE_STATE
 * is granted; otherwise it registers a PermissionReceiver that calls initModules when the
 * permission-success broadcast arrives. initModules sets up logging and debug mode and builds the
 * module list. It then calls onAppInit on every module, then onAfterAppInit on every module. After
 * that it registers the UI broadcast receiver, starts AppInitTask in the background, and prepares
 * the Tencent instance, cache directories, user agent and preset flags. The object also holds
 * shared session state: the active user, the user serial and the BLE service data.
 */
package com.mirelor.app;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.LogInitializer;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.doctor.account.AccountModule;
import com.mirelor.insulink.InsulinkDatabase;
import com.mirelor.reminder.ReminderModule;
import com.mirelor.settings.SettingsModule;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.UserDbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 主应用域ApplicationContext。总的应用的执行框架，所有的功能模块作为框架中的组件被集中管理。
 *
 * <pre>
 * 集中对各个模块进行管理，包括：
 *
 * 		（1）各个模块的初始化（AppModule - onAppInit()）
 * 		（2）各个模块初始化完成后的处理（AppModule - onAfterAppInit()）
 * </pre>
 *
 * <p>　<br>
 * 此类维护有一个应用组件的清单，当前组件列表在内部变量mods中维护。如果要添加功能组件，请修改其代码。
 *
 */
public class AppContext extends MultiDexApplication {
	private static final String TAG = "AppContext";

	/** 是否是医生端的标志 */
	public static final String DOCTOR = "doctor";

	/** 腾讯开放平台appid */
	public static final String TX_APP_ID = "YOUR_TENCENT_APP_ID";

	/**
	 * Stays null until initUserAgent runs during initModules, and keeps its old value if the
	 * package lookup fails.
	 */
	public static String USER_AGENT;

	/**
	 * Set only through setCurrentUserSn; nothing in this class assigns it otherwise.
	 */
	private String currentUserSn;

	/**
	 * 腾讯开放平台接口实体
	 */
	public static com.tencent.tauth.Tencent mTencent = null;

	/**
	 * 本地缓存目录
	 */
	private File storageDir;

	/** 保存所有模块的列表 */
	private ArrayList<AppModule> mods = new ArrayList<AppModule>();

	/** 当前激活的User，用于存储当前正在使用的user对象。 */
	private User activeUser = null;

	/** BLE搜索并解析到的服务 */
	private ArrayList<HashMap<String, BluetoothGattService>> gattServiceMasterData = new ArrayList<HashMap<String, BluetoothGattService>>();

	/**
	 * Created the first time initModules runs and reused on later runs.
	 */
	private UIBroadcastReceiver broadcastReceiver;
	/**
	 * Kept even when no receiver exists yet; setOnActiveReceive passes it on only if
	 * broadcastReceiver is already built.
	 */
	private UIBroadcastReceiver.ActiveReceiveListener activeReceiveListener;

	/**
	 * 获得当前进程的名字
	 *
	 * @return 进程名
	 */
	private String getCurrentProcessName(Context context) {

		// Matches this pid against the running process list; if no entry matches, the result is
		// null.
		int pid = android.os.Process.myPid();

		String processName = null;

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {

			if (appProcess.pid == pid) {

				processName = appProcess.processName;

				return processName;
			}
		}
		return processName;
	}

	private void initModules() {
		// 仅在主进程或推送进程中初始化
		if (!isMainProcess())
			return;

		// 日志管理类初始化
		LogInitializer.init(this);

		/* 应用程序调试模式设定 */
		AppDebugMode.init(this);

		// 初始化模块列表
		initModuleList();

		// 初始化应用模块
		for (AppModule mod : mods) {
			// Each module's onAppInit is called before any onAfterAppInit, so after-init hooks can
			// rely on every module in the list having run its init step; the list order is the
			// call order.
			mod.onAppInit(this);
		}

		// 应用初始化完成后的处理。
		for (AppModule mod : mods) {
			mod.onAfterAppInit(this);
		}

		//　初始化应用广播消息
		if (broadcastReceiver == null) {
			broadcastReceiver = new UIBroadcastReceiver();
		}
		//　注册应用广播消息
		registerReceiver(broadcastReceiver,
				UIBroadcastReceiver.getIntentFilter(this));

		// AppInitTask runs on its own thread, concurrently with the remaining steps below, so it
		// must not depend on them having finished.
		new Thread(new AppInitTask(this)).start();

		/* 创建腾讯开放平台实体 */
		try {
			mTencent = com.tencent.tauth.Tencent.createInstance(
					AppContext.TX_APP_ID, getApplicationContext());
		} catch (Exception e) {
			// A failure is only logged, leaving mTencent null for later callers.
			Logger.printThrowable(e);
		}

		/* 初始化本地缓存目录 */
		initStorageDirs();

		// 初始化UA
		initUserAgent();

		/**
		 * 初始化App设置
		 */
		initSettings();
	}

	/**
	 * 初始化App预设参数
	 */
	private void initSettings() {
		// Each of these flags is set to true on every full initialization, whatever value was
		// saved before.
		AppSettings appSettings = AppSettings.getInstance(this);
		appSettings.saveBooleanValue("APRICOT", true);
		appSettings.saveBooleanValue("BINDREQUESTID", true);
		appSettings.saveBooleanValue("WEEK_REPORT", true);
		appSettings.saveBooleanValue("RECOMMEND_COURTEOUS", true);
		appSettings.saveBooleanValue("MORE_PREFERENTIAL", true);
		appSettings.saveBooleanValue("MORE_FAVORITES", true);
	}

	private void initUserAgent() {
		PackageManager pm = null;

		try {
			String pkg = getPackageName();
			pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkg, 0);

			// The format is "<package>.oversea/<versionName>_<versionCode>/Android/<OS
			// release>/<device model>", and the next line appends "/lang=US".
			USER_AGENT = pkg + ".oversea/"
					+ pi.versionName + "_" + pi.versionCode + "/Android/"
					+ android.os.Build.VERSION.RELEASE + "/" + android.os.Build.MODEL;
			// 添加语言标识
			USER_AGENT += "/lang=US";

			Log.i("USER_AGENT", "USER_AGENT = " + USER_AGENT);

		} catch (PackageManager.NameNotFoundException pe) {
			pe.printStackTrace();
		}
	}

	/**
	 * 初始化缓存目录
	 */
	private void initStorageDirs() {
		// Creates each directory that is missing; storageDir is left pointing at the last path in
		// the list.
		for (String name : Arrays.asList(AppSettings.SAVE_CUT_PHO_PATH,
				AppSettings.DIR_IN_SDCARD_DTAT)) {
			storageDir = new File(name);
			// 先在本地创建目录
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
		}
	}

	private boolean isMainProcess() {
		String packageName = getPackageName();
		// 推送服务运行在io.rong.push进程中，同样需要初始化
		String processName = getCurrentProcessName(AppContext.this);
		// True for the process named after the package, and also for the io.rong.push process; a
		// null process name gives false.
		if((packageName != null && processName != null
				&& packageName.equals(processName)) || "io.rong.push".equals(processName)){
			return true;
		}
		return false;
	}

	private void initModuleList() {
		// The list is built lazily by whichever comes first, initModules or getMods, and is not
		// rebuilt once filled.
		if (mods.isEmpty()) {
			// DOCTOR holds "doctor", so the comparison with "mirelor" is false and the
			// patient-side list in the else branch is the one built.
			synchronized (AppContext.class) {
				// 医生端与患者端加载不同的模块
				if ("mirelor".equals(DOCTOR)) {
					mods.add(AccountModule.getInstance(this));

					mods.add(com.mirelor.doctor.main.DoctorMainModule.getInstance(this));
					mods.add(com.mirelor.doctor.message.DoctorMessageModule.getInstance(this));
					mods.add(com.mirelor.doctor.patients.PatientsModule.getInstance(this));
					mods.add(SettingsModule.getInstance(this));
					mods.add(com.mirelor.data.DataModule.getInstance(this));
					mods.add(ReminderModule.getInstance(this));
					mods.add(com.mirelor.treasure.TreasureModule.getInstance());
					mods.add(com.mirelor.doctor.information.InfoPushModule.getInstance());
					mods.add(com.mirelor.main.MainTabModule.getInstance());
				} else {
					/* Banner数据管理模块 */
					mods.add(com.mirelor.banner.BannerModule.getInstance());
					/* 用户账户管理 */
					mods.add(com.mirelor.user.UserModule.getInstance(this));
					/* 设置相关 */
					mods.add(SettingsModule.getInstance(this));
					/* 问医生相关 */
					mods.add(com.mirelor.askdoctor.AskDoctorModule.getInstance());
					/* 食物及运动模块 */
					mods.add(com.mirelor.foodsport.FoodSportModule.getInstance(this));
					mods.add(com.mirelor.main.MainTabModule.getInstance());
					mods.add(com.mirelor.message.FriendModule.getInstance(this));
					/* 排行榜模块 */
					mods.add(com.mirelor.rankinglist.RankingModule.getInstance());
					/*闹钟模块 */
					mods.add(ReminderModule.getInstance(this));
					/* 积分商城相关 */
					mods.add(com.mirelor.shop.ShopModule.getInstance());
					/* 奖励模块 */
					mods.add(com.mirelor.treasure.TreasureModule.getInstance());
					/* 学习模块 */
					mods.add(com.mirelor.study.data.StudyModule.getInstance(this));
					/* 数据模块 */
					mods.add(com.mirelor.data.DataModule.getInstance(this));
					/* 胰岛素笔 */
					mods.add(InsulinkDatabase.getInstance(this));
				}
			}
		}
	}

	/**
	 * 创建广播意图过滤器
	 */
	private IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		// PermissionReceiver, registered in onCreate with this filter, reacts only to this action.
		intentFilter.addAction("READ_PHONE_STATE_PERMISSION_SUCCESS");
		return intentFilter;
	}

	/**获得当前激活的User */
	public User getActiveUser(){
		// With no active user, a new temporary, inactive User is returned on every call and is not
		// stored; getLoginUser returns null in the same situation.
		if (activeUser == null){
			User user = new User();
			user.setTemp(true);
			user.setActived(false);

			return user;
		}

		return activeUser;
	}

	public String getAppId() {
		return "";
	}

	public String getCurrentUserSn() {
		return currentUserSn;
	}

	/**
	 * 获取当前登陆用户的实体
	 *
	 * @return 用户实体
	 */
	public User getLoginUser() {
		return activeUser;
	}

	/** 获得所有模块的列表 */
	public ArrayList<AppModule> getMods() {
		// 初始化模块列表
		initModuleList();

		return mods;
	}

	/** 获得当前应用的包信息。 */
	public PackageInfo getPackageInfo() {
		PackageManager pm = null;
		PackageInfo pi = null;
		try {
			pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException pe) {
			Log.e(TAG, pe.getMessage());
		}
		// Never returns null; a failed lookup yields an empty PackageInfo.
		return pi == null ? new PackageInfo() : pi;
	}

	/** 初始化登录用户 */
	public void initLoginUser() {
		// Double-checked under the class lock, so concurrent callers query UserDbManager once. If
		// the database yields null, the next call queries again.
		if (activeUser == null) {
			synchronized (AppContext.class) {
				if (activeUser == null) {
					activeUser = UserDbManager.getInstance(
							getApplicationContext()).getActivedUser();

					User user = activeUser;
				}
			}
		}
	}

	/** 判断当前是否为需要初始化框架的进程 */
	public boolean isRunning() {
		// Same test as isMainProcess: the package-named process or io.rong.push.
		return isMainProcess();
	}

	/**
	 * 当应用域被激活时执行。
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		ApplicationInfo appInfo = getApplicationInfo();
		/*
		只在主进程中进行初始化
		*/
		if(!appInfo.packageName.equals(getCurrentProcessName(getApplicationContext()))){
			return ;
		}

		/*
		写入启动记录
		 */
		NetworkUtils.writeToSd("AppContext - onCreate");
		// Installed before initModules, so exceptions thrown during module setup reach this
		// handler.
		Thread.setDefaultUncaughtExceptionHandler(AppException.getAppExceptionHandler());
		if (NetworkUtils.isIMEIPermissionsGranted(this,
				Manifest.permission.READ_PHONE_STATE)) {
			/* 获取相关权限完成后才做全面初始化 */
			initModules();
		}else {
			// Full initialization is deferred until the "READ_PHONE_STATE_PERMISSION_SUCCESS"
			// broadcast arrives.
			registerReceiver(new PermissionReceiver(), createIntentFilter());
		}
	}

	/** 更改当前所激活的用户。 */
	public void setActiveUser(User activeUser) {
		this.activeUser = activeUser;
	}

	public void setCurrentUserSn(String currentUserSn) {
		this.currentUserSn = currentUserSn;
	}

	/**
	 * 设置BLE服务数据
	 *
	 * @param data 新的服务数据
	 */
	public void setGattServiceMasterData(
			ArrayList<HashMap<String, BluetoothGattService>> data) {
		// Stores the caller's list reference as given.
		this.gattServiceMasterData = data;
	}

	/** 设置用于接收外发消息的接收函数 */
	public void setOnActiveReceive(UIBroadcastReceiver.ActiveReceiveListener listener) {
		this.activeReceiveListener = listener;
		if (activeReceiveListener != null && broadcastReceiver !=  null) {
			this.broadcastReceiver.setOnActiveReceive(activeReceiveListener);
		}
	}

	class PermissionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// initModules repeats the process check, so this broadcast is acted on only in the
			// package-named or io.rong.push process.
			initModules();
		}
	}
}
