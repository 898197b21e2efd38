/*
 * Runs the app's home screen: a fragment tab host with record, data and more tabs under a shared
 * title bar, plus the start-up work and intent handling around it. onCreate builds the tabs and
 * their badge views, starts the device service, reads launch extras, seeds defaults for guest
 * users and schedules staggered delayed tasks on one Handler. onResume and onNewIntent route push
 * messages and third-party login extras, and each resume records the user's first visit. Broadcast
 * actions arrive in onActionReceive, which first fans them out to listeners registered through
 * putReceive and then reacts to a few action codes itself. mIsTabReady and mCurrentTabTag share
 * tab-switch state: a switch requested while paused is stored and handed to a delayed
 * SetTabRunnable on the next resume.
 */
package com.mirelor.main.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppDebugMode;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.BadgeView;
import com.mirelor.common.ui.views.CommonBarView;
import com.mirelor.common.ui.views.MyFragmentTabHost;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.insulink.DataService;
import com.mirelor.data.main.DataFragment;
import com.mirelor.data.main.DataUrls;
import com.mirelor.device.DeviceService;
import com.mirelor.general.RecordFragment;
import com.mirelor.mybledemo.main.BLETestService;
import com.mirelor.reminder.db.ReminderManager;
import com.mirelor.settings.MoreFragment;
import com.mirelor.settings.db.bean.ConfigApiUrls;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.ThirdLoginInfoBean;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.ThirdLoginHelper;
import com.mirelor.user.main.UserApiUrls;
import com.mirelor.user.navigation.ActivityRouter;
import com.tencent.bugly.beta.Beta;

import java.util.HashMap;

/**
 * 应用程序首页
 */
public class MainActivity extends BaseBaseActivity {

	private static final String TAG = MainActivity.class.getName();

	/**
	 * Intent extra key read in onCreate to choose the starting tab: ACTION_FROM_SHOP selects tab
	 * index 2 and ACTION_FROM_HOME index 0, while ACTION_FROM_FRIEND_INFO is not matched there.
	 */
	public static final String FROM = "FROM";
	public static final String ACTION_FROM_SHOP = "SHOP";
	public static final String ACTION_FROM_FRIEND_INFO = "FRIEND_INFO";
	public static final String ACTION_FROM_HOME = "HOME";
	public final static String BEAN = "BEAN";

	/** 退出实现变量 */
	boolean mIsExit = false;
	/**
	 * Tab tags in the same order as the tabs added in onCreate; MAIN_TAG_GENERAL is the first tab
	 * and the target of action 25.
	 */
	public static final String MAIN_TAG_GENERAL = "general";
	public static final String MAIN_TAG_DATA = "data";
	public static final String MAIN_TAG_USER = "user";
	MyFragmentTabHost mTabHost;
	private Bundle mBundle;
	/**
	 * Shared Handler for the delayed work of this activity: exit reset, push dispatch, tab restore
	 * and the start-up tasks.
	 */
	private Handler handler = new Handler();
	Toast mExitToast = null;

	private boolean mIsFatMan = false;
	private BadgeView mBadgeViews[];

	private int mCurFragmentIndex;
	int mContentViewTop;
	int statusBarHeight;
	int titleBarHeight;
	/**
	 * Listeners are keyed by class name, so registering a second listener of the same class
	 * replaces the first; onActionReceive calls them before its own switch.
	 */
	private HashMap<String, UIBroadcastReceiver.ActionReceiveListener> receivers = new HashMap<>();

	private LinearLayout mContainView;// 渲染标题布局
	private CommonBarView mCommonBarView;// 标题布局
	/**
	 * mCurrentTabTag holds a tab requested while mIsTabReady was false; mIsTabReady is true only
	 * from the end of onResume until onPause.
	 */
	String mCurrentTabTag;
	private boolean mIsTabReady;

	/**
	 * Inflates one tab indicator and sets the icon as the top compound drawable, so it is drawn
	 * above the title text; the badge view inside the same layout is looked up by the caller.
	 */
	private View createTabIndicatorView(int title, int drawableres) {
		View tabIndicator = getLayoutInflater().inflate(R.layout.main_tab_indicator_item, null);
		TextView text = (TextView) tabIndicator.findViewById(R.id.main_tab_indicator_item);
		text.setCompoundDrawablesWithIntrinsicBounds(0, drawableres, 0, 0);
		text.setText(title);
		return tabIndicator;
	}

	/**
	 * 处理退出应用
	 */
	private void handleExit() {
		if (!mIsExit) {
			mIsExit = true;
			// Arms the double-press window: ResetFlagsRunnable is scheduled 4000 ms later, and a
			// second back press while mIsExit is still true takes the exit branch.
			handler.postDelayed(new ResetFlagsRunnable(this), 4000);
			if (!"doctor".equals("mirelor")) {
				mExitToast = Toast.makeText(this, R.string.exit_hint, Toast.LENGTH_LONG);
				mExitToast.show();
			}

		} else {
			// Cancels the hint toast so it is not left on screen after AppManager closes the app.
			if (mExitToast != null)
				mExitToast.cancel();
			AppManager.getAppManager().AppExit(this);
		}
	}

	/**
	 * Push text comes from the pushMessage extra; when present it is dispatched by
	 * PushDispatchRunnable 200 ms later rather than inline.
	 */
	private void handlePushMessage(Intent intent) {
		if (intent != null) {
			String message = intent.getStringExtra("pushMessage");// 推送消息
			Log.d(TAG, "oncreate pushMessage:" + message);
			if (message != null)
				handler.postDelayed(new PushDispatchRunnable(this, message), 200);// 推送分发
		}
	}
	
	/**
	 * Styles a badge in red with small text, padding from the 6 and 3 dimension resources and
	 * fixed margins, then makes it visible with the given count.
	 */
	private void setupBadge(BadgeView badge, int count) {
		badge.setVisibility(View.VISIBLE);
		badge.setBadgeCount(count);
		badge.setTextColor(getResources().getColor(R.color.RGB_FF0000));
		badge.setBackground(90, getResources().getColor(R.color.RGB_FF0000));
		badge.setTextSize(4);
		badge.setpadding(
				(int) getResources().getDimension(
						R.dimen.px_to_dip_6),
				(int) getResources().getDimension(
						R.dimen.px_to_dip_3),
				(int) getResources().getDimension(
						R.dimen.px_to_dip_6),
				(int) getResources().getDimension(
						R.dimen.px_to_dip_3));
		badge.setMargin(-2, 3, 30, 2);
	}

	void startThirdLogin(ThirdLoginInfoBean thirdLoginInfo) {
		new ThirdLoginHelper(this).startThirdLogin(thirdLoginInfo);
	}

	/**
	 * Requests the user's safety level with a time-stamped signature; SafeInfoCallback receives
	 * the response together with the user.
	 */
	private void checkSafeLevel(final User user) {
		// 构造请求参数
		HashMap<String, String> params = new HashMap<>();
		// Seconds since the epoch as a decimal string; the same string is sent as ctime and used
		// in csign, so both must come from this one value.
		String ctime = String.valueOf((System.currentTimeMillis() / 1000));
		String accessToken = user.getAccessToken();
		params.put("ctime", ctime);
		params.put("token", accessToken);
		// csign is MD5 of (MD5 of ctime followed by the token) followed by a fixed suffix;
		// changing the order or the suffix changes the signature for the same ctime and token.
		params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + accessToken) + "CSIGN_SALT_PLACEHOLDER"));
		VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.loadSafeLevel, params, new SafeInfoCallback(this, user));
	}

	/**
	 * Reads third-party login extras and, depending on the active user, starts that login, asks to
	 * switch accounts or does nothing, then clears the extras.
	 */
	private void handleThirdLoginIntent(Intent intent) {
		ThirdLoginInfoBean thirdLoginInfo;
		if (intent != null) {
			String openid = intent.getStringExtra("openid");
			String access_token = intent.getStringExtra("accesstoken");
			String from = intent.getStringExtra("from");
			String accesstokenexpiretime = intent.getStringExtra("accesstokenexpiretime");

			if (AppDebugMode.isDevelopeMode()) {
				Log.i("wdd", "Main openid:" + intent.getStringExtra("openid"));
				Log.i("wdd", "Main from:" + intent.getStringExtra("from"));
				Log.i("wdd", "Main accesstokenexpiretime:" + intent.getStringExtra("accesstokenexpiretime"));
			}

			// Only openid and access token are required; from and the expiry time may be null and
			// are copied as they are.
			if (openid != null && access_token != null) {
				User user = ((AppContext) this.getApplication()).getActiveUser();
				thirdLoginInfo = new ThirdLoginInfoBean();
				thirdLoginInfo.setOpenid(openid);
				thirdLoginInfo.setAccessTokenExpireTime(accesstokenexpiretime);
				thirdLoginInfo.setAccess_token(access_token);
				thirdLoginInfo.setFrom(from);

				// Returning here skips clearThirdLoginExtras, so the extras remain on the intent
				// and are read again on the next onResume.
				if (user == null) {
					return;
				}

				// A guest goes straight to third-party login; a registered user with no bound id
				// or a different one is asked to confirm a switch; a user already bound to this
				// openid gets no prompt.
				if (user.isTemp()) {
					// 当前是游客
					startThirdLogin(thirdLoginInfo);
				} else if ((user.getThirdId() == null) // 当前用户没绑定第三方账号
						|| (user.getThirdId() != null && !user.getThirdId().equals(openid))) { // 当前用户绑定了第三方账号，但是与本次登录的不同！
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setMessage(R.string.user_qq_health_switch_content);
					builder.setPositiveButton(R.string.user_qq_health_switch, new ThirdLoginConfirmListener(MainActivity.this, thirdLoginInfo));
					builder.setNegativeButton(R.string.cancel, new DialogDismissListener(MainActivity.this));
					// A dialog shown on a finishing activity's window can fail, so it is skipped
					// in that case.
					if (!MainActivity.this.isFinishing()) {
						builder.show();
					}
				}
				// 读完就清空
				clearThirdLoginExtras();
			}
		}
	}

	/**
	 * 上传血糖单位
	 */
	private void uploadUnitConfig() {
		// Does nothing offline; the unit is not queued, so it is sent only when action 78 arrives
		// while connected.
		if (NetworkUtils.isNetworkConnected(MainActivity.this)) {
			int unit = AppSettings.getInstance(MainActivity.this).getGlucoseUnit().getId();
			HashMap<String, String> params = new HashMap<>();
			params.put("unit", String.valueOf(unit));
			VolleyNetClient.getClient(MainActivity.this).requestJsonDataNew(
					ConfigApiUrls.uploadConfig, params, true, new UploadConfigCallback(MainActivity.this));
		}
	}

	/**
	 * Opens screen 12002 only for a signed-in, non-guest user.
	 */
	private void showGuardActivity() {
		User mUser = ((AppContext) getApplicationContext()).getActiveUser();
		if (mUser != null && !mUser.isTemp()) {
			ActivityLauncher.getInstance(appContext).showActivity(12002);
		}
	}

	private void hideShop() {
		AppSettings.getInstance(this).getHideShop();
	}

	/*
	 * 检查绑定登录账号
	 */
	final void checkBindReminder() {

		// 将上次点击立即绑定的时间与现在的时间做比较，如果超过了绑定已经超过2周则提示绑定
		long now = System.currentTimeMillis();
		// With no stored bind time the default is 0, so the offset equals the current epoch time
		// and the two-week check passes.
		User mUser = ((AppContext) getApplicationContext()).getActiveUser();
		if (mUser == null) {
			return;
		}
		long saveTime = AppSettings.getInstance(this).getPreviousBindTime(mUser.getSn(), 0);

		long offSet = now - saveTime;
		// 14 days is 1,209,600,000 ms, which still fits in an int, so the constant product does
		// not overflow.
		if (offSet > 14 * 24 * 60 * 60 * 1000 && mUser != null && !mUser.isTemp()) { // 超过2周
			// Without cached safe info the level is fetched from the server; with it, the bind
			// prompt appears only when no mobile number is stored and isNotChinese returns false.
			SafeInfo safeInfo = userDatabase.getSafeInfoBySn(mUser.getSn());
			if (safeInfo == null) {
				checkSafeLevel(mUser);
			} else {
				if (StringUtils.isEmpty(safeInfo.getMobile_number())) {
					if (!NetworkUtils.isNotChinese(this)) {
						showMandatoryBind();
					}
				}
			}
		}
	}

	final void showMandatoryBind() {
		User mUser = ((AppContext) getApplicationContext()).getActiveUser();

		// Non-MIRELOR logins get a mandatory prompt and skip the two-week wait. MIRELOR logins are
		// prompted at most once per 14 days.
		boolean isRePrompt = mUser.getLoginType() != LoginType.MIRELOR;

		// 提示的时间是2周之后
		if (isRePrompt || System.currentTimeMillis()
				- AppSettings.getInstance(this).getPreviousBindTime(mUser.getSn(), 0) > 14 * 24 * 60 * 60 * 1000) {
			// The prompt time is saved before screen 2241 opens, so the next non-mandatory prompt
			// waits 14 days from now; the bundle's mandatory flag equals isRePrompt.
			Bundle data = new Bundle();
			data.putBoolean("mandatory", isRePrompt);
			// 记录本次提示时间
			AppSettings.getInstance(this).setPreviousBindTime(mUser.getSn(), System.currentTimeMillis());
			ActivityRouter.getInstance(this).showActivity(2241, data);
			AppManager.getAppManager().currentActivity().overridePendingTransition(R.anim.push_up_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 清空第三方登录参数
	 */
	private void clearThirdLoginExtras() {
		// Each key is set to null rather than removed; handleThirdLoginIntent treats a null openid
		// or token as no request, so the next read does nothing.
		getIntent().putExtra("openid", (String) null);
		getIntent().putExtra("accesstoken", (String) null);
		getIntent().putExtra("from", (String) null);
		getIntent().putExtra("accesstokenexpiretime", (String) null);
	}

	private void loadGuessAd() {
		// Sends no parameters; GuessAdCallback receives the response.
		VolleyNetClient.getClient(this).requestJsonDataNew(DataUrls.GUESS_AD_URL, null, true, new GuessAdCallback(this));
	}
	final void startBleService(){
		Intent service = new Intent(getApplicationContext(), BLETestService.class);
		startService(service);
	}
	/**
	 * Counterpart of startBleService, called from onDestroy.
	 */
	private void stopBleService(){
		Intent service = new Intent(getApplicationContext(), BLETestService.class);
		stopService(service);
	}

	public View getCommonBarContainer() {
		return mContainView;
	}

	public CommonBarView getCommonBarView() {
		return mCommonBarView;
	}

	@Override
	public void hiddenBack(boolean b) {

	}

	public int getContentViewTop() {
		return mContentViewTop;
	}

	/**
	 * Walks a fixed view order: the tab host's second child as a LinearLayout, its first child as
	 * the TabWidget, then that widget's fourth child; a layout change breaks the casts or the
	 * index.
	 */
	public View getMoreView() {
		LinearLayout ll = (LinearLayout) mTabHost.getChildAt(1);
		TabWidget tab = (TabWidget) ll.getChildAt(0);
		return tab.getChildAt(3);
	}

	@Override
	public void onActionReceive(int intent, Bundle datas) {
		super.onActionReceive(intent, datas);
		// Listeners run before the activity's own handling, in HashMap iteration order, which is
		// unspecified.
		for (String key : receivers.keySet()) {
			UIBroadcastReceiver.ActionReceiveListener listener = receivers.get(key);
			if (listener != null)
				listener.onActionReceive(intent,datas);
		}
		switch (intent) {
		case 2:
			// Action 2: for a non-guest user asks DataService for the bind state and update info
			// of the user's sn, then may open the guard screen.
			if (!appContext.getActiveUser().isTemp()) {
				DataService.getUserBindInsulink(this, appContext.getActiveUser().getSn());
				DataService.requestUpdateInfo(this, appContext.getActiveUser().getSn());
			}

			showGuardActivity();
			break;

		// Action 16 opens screen 12002 with man set to true and, unlike showGuardActivity, does
		// not check the user.
		case 16:
			Bundle bundle = new Bundle();
			bundle.putBoolean("man", true);
			ActivityLauncher.getInstance(getBaseContext()).showActivity(12002, bundle);
			break;

		case 25:
			// Switches immediately only while resumed; otherwise the tag is stored for onResume.
			if (mIsTabReady) {
				mTabHost.setCurrentTabByTag(MAIN_TAG_GENERAL);
			} else {
				mCurrentTabTag = MAIN_TAG_GENERAL;
			}
			break;

		case 24:
			hideShop();
			break;
		// Action 78 sends the current glucose unit to the server.
		case 78:
			uploadUnitConfig();
			break;

		default:
			break;
		}
	}

	AppSettings configManager;
	AppContext appContext;

	UserDbManager userDatabase;

	private final int loginRequestCode = 2223;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The flag is cleared on every result. It is set only when request 5004 returns
		// RESULT_CANCELED.
		AppSettings.getInstance(this).setTargetIsChange(false);
		if (requestCode == 5004 && resultCode == RESULT_CANCELED) {
			AppSettings.getInstance(this).setTargetIsChange(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCommonBarView = new CommonBarView(this);
		if (!"doctor".equals("mirelor")) {
			DeviceService.startService(this, true, getString(R.string.main_folder_name));// 启动蓝牙服务

			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.main_activity1, null);
			setContentView(view);
			mContainView = (LinearLayout) findViewById(R.id.main_container);
			mContainView.addView(mCommonBarView);

			setNeedBroadcast(true);		
			// These four arrays are parallel: index i gives the tag, title, fragment and icon of
			// tab i, so they must keep the same length and order; mBadgeViews uses the same
			// indexes.
			String tags[] = { MAIN_TAG_GENERAL, MAIN_TAG_DATA, MAIN_TAG_USER };
			int names[] = { R.string.record_title, R.string.data_title, R.string.more_title };
			Class fragments[] = { RecordFragment.class, DataFragment.class, MoreFragment.class };
			int icons[] = { R.drawable.record_selector, R.drawable.inter_selector,
					R.drawable.more_selector };

			mBadgeViews = new BadgeView[fragments.length];
			mTabHost = (MyFragmentTabHost) findViewById(android.R.id.tabhost);
			mTabHost.setup(this, getSupportFragmentManager(), R.id.main_content);
			mTabHost.getTabWidget().setDividerDrawable(R.color.RGB_00000000);

			int length = fragments.length;
			for (int i = 0; i < length; i++) {
				View view1 = createTabIndicatorView(names[i], icons[i]);
				mBadgeViews[i] = (BadgeView) view1.findViewById(R.id.main_tab_indicator_badge);
				TabHost.TabSpec inter = mTabHost.newTabSpec(tags[i]).setIndicator(view1);
				// No argument bundle is passed, so each tab's fragment is created without
				// arguments.
				mTabHost.addTab(inter, fragments[i], null);
			}

			if (AppDebugMode.isDevelopeMode()) {
				Log.d("ygc", "umengdevice:" + NetworkUtils.getDeviceInfo(MainActivity.this));
			}

			Intent intent = getIntent();
			// launch_test and launch_add each open their own screen; when both are set, both are
			// started, 5002 first.
			boolean isTest = intent.getBooleanExtra("launch_test", false);
			if (isTest) {
				ActivityLauncher.getInstance(this).showActivity(5002);
			}

			boolean isAdd = intent.getBooleanExtra("launch_add", false);
			if (isAdd) {
				ActivityLauncher.getInstance(this).showActivity(5001);
			}
			// 处理push消息
			handlePushMessage(getIntent());

			NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancels notification id 1111 once the home screen is created.
			mgr.cancel(1111);
			mTabHost.setOnTabChangedListener(new MainTabChangeListener(this));
		} else {
			mBadgeViews = new BadgeView[4];
		}

		User currentUser = ((AppContext) getApplicationContext()).getActiveUser();

		// Guests get a default monitoring plan, the mps reminder switched on and work event 9031
		// each time this activity is created.
		if (currentUser != null && currentUser.isTemp()) {
			String sn = currentUser.getSn();
			ReminderManager.getInstance(this).insertDefaultMonitorPlan(sn);
			// 开启测量提醒
			AppSettings.getInstance(this).setMonitorEnable(sn, "mps", true);

			SyncEvents.sendWorkEvent(this, 9031, sn, null);
		}

		if (currentUser != null && !currentUser.isTemp()) {
			UserInfo userinfo = UserDbManager.getInstance(getApplicationContext()).getUserInfoBySn(
					currentUser.getSn());
			// 同步绑定设备数据
			if (userinfo != null )
			{
				// Only a user whose dmType is 5 triggers sync event 4, sent with both boolean
				// flags false.
				if (userinfo.getDmType() == 5)
				{
					SyncEvents.sendSyncEvent(getBaseContext(), 4, currentUser.getSn(), false, false);
				}
			}
		}

		// Start-up work is staggered: DelayedInitTask after 300 ms, MainRefreshTask after 2 s and
		// SyncTask after 30 s.
		handler.postDelayed(new DelayedInitTask(this), 300);
		loadGuessAd();
		mBundle = getIntent().getExtras();
		if (mBundle != null) {
			String fromWher = mBundle.getString(FROM);

			if (fromWher != null && !"doctor".equals("mirelor")) {
				if (ACTION_FROM_SHOP.equals(fromWher)) {
					// The tab host exists here because it was set up earlier in onCreate; index 2
					// is the MoreFragment tab and index 0 the record tab.
					mTabHost.setCurrentTab(2);
				} else if (ACTION_FROM_HOME.equals(fromWher)) {
					mTabHost.setCurrentTab(0);
				}
			}
		}
		if (!"doctor".equals("mirelor")) {
			userDatabase = UserDbManager.getInstance(this);
			// Logs behaviour code d1 for this launch; userDatabase is also where checkBindReminder
			// reads safe info, so it must be set before that runs.
			userDatabase.insertUserBehavior("d1");
		}
		appContext = (AppContext) getApplicationContext();
		configManager = AppSettings.getInstance(getApplicationContext());
		handler.postDelayed(new SyncTask(this), 30 * 1000);
		handler.postDelayed(new MainRefreshTask(this), 2000);
		//腾讯Bugly检查更新
		Beta.checkUpgrade(false,false);
		NetworkUtils.recordAudioPermission(this);
	}

	@Override
	protected void onDestroy() {
		// Stops both services before the base class tears down the activity.
		DeviceService.stopService(this);
		stopBleService();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is always consumed: with the tab bar visible it goes through the double-press exit,
		// otherwise resetShowStudy shows the tab bar and returns to the first tab instead of
		// leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听返回键
			if (!"doctor".equals("mirelor")) {
				if (mTabHost.getTabWidget().getVisibility() == View.VISIBLE) {
					handleExit();
				} else {
					resetShowStudy();
				}
			} else {
				handleExit();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {

		Log.d(TAG, "onNewIntent:" + intent);
		// 处理push消息
		handlePushMessage(intent);

		// Push and login extras are read from the newly delivered intent before the base class
		// handles it.
		handleThirdLoginIntent(intent);

		super.onNewIntent(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records that the app left from the main screen and defers tab switches from action 25
		// until the next resume.
		AppSettings.getInstance(this).setFromMainactivity(true);

		mIsTabReady = false;
	}

	private boolean guardLoginHandled = false;

	@Override
	protected void onResume() {
		// Third-party login is read before super.onResume, and mIsTabReady becomes true only after
		// the base resume.
		mCommonBarView.hiddenBack(true);
		if ("doctor".equals("mirelor")) {
			super.onResume();
		} else {

			Intent intent = getIntent();

			handleThirdLoginIntent(intent);

			super.onResume();

			mIsTabReady = true;

			hideShop();
			if (mCurrentTabTag != null) {
				// A tab requested while paused is handed to SetTabRunnable 200 ms later.
				handler.postDelayed(new SetTabRunnable(this), 200);
			}

			// The guard_login extra stays on the intent, so guardLoginHandled keeps later resumes
			// of this instance from reopening the screen.
			if ((intent.getBooleanExtra("guard_login", false)) && !guardLoginHandled) {
				showGuardActivity();
				guardLoginHandled = true;
			}
		}

		Bundle b = getIntent().getExtras();
		if (b != null && !StringUtils.isEmpty(b.getString("flagurl"))) {
			String str = b.getString("flagurl");
			if (str.equals("flag")) {

			}
		}
		// 第一次进入首页时记录标记
		User user = appContext.getActiveUser();
		// First visit per user sn sets the main flag and stores the entry time; later resumes
		// leave both unchanged.
		if (user != null && !AppSettings.getInstance(getApplicationContext()).getMainFlag(user.getSn())) {
			AppSettings.getInstance(getApplicationContext()).setMainFlag(user.getSn(), true);
			// 记录第一次进入界面的时间
			AppSettings.getInstance(getApplicationContext()).setFirstInTime(user.getSn(), System.currentTimeMillis());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			// TitleBarMeasureTask runs 500 ms and ShowStateTask 1000 ms after each gain of focus,
			// so both run again every time the window regains focus.
			new Handler().postDelayed(new TitleBarMeasureTask(this), 500);
		}
		if (hasFocus && !"doctor".equals("mirelor")) {
			handler.postDelayed(new ShowStateTask(this), 1000);
		}
	}

	public void putReceive(UIBroadcastReceiver.ActionReceiveListener listener) {
		// Null listeners are ignored.
		if (receivers != null && listener != null)
			receivers.put(listener.getClass().getName(),listener);

	}

	public void resetShowStudy() {
		if (mTabHost != null) {
			mTabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
		mTabHost.setCurrentTab(0);
	}

	public void setBadgeCount(int index, int count) {

		// Out-of-range indexes and tabs without a badge view are ignored. Any positive count shows
		// the badge with the value 1 and stores the red-point flag as true for a non-guest user;
		// zero or less hides it and stores false. Example: setBadgeCount(2, 7) shows 1 on the
		// third tab.
		if (index >= 0 && index < mBadgeViews.length) {
            if(mBadgeViews[index] == null){
                return;
            }
			if (count > 0) {
				setupBadge(mBadgeViews[index], 1);
				User user = appContext.getActiveUser();
				if (user != null && !user.isTemp())
					configManager.setShowRedPoint(user.getSn(), true);
			} else {
				mBadgeViews[index].setBadgeCount(0);
				mBadgeViews[index].setVisibility(View.INVISIBLE);
				User user = appContext.getActiveUser();
				if (user != null && !user.isTemp())
					configManager.setShowRedPoint(user.getSn(), false);
			}
		}
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public int getTitleBarHeight() {
		return titleBarHeight;
	}

	public MyFragmentTabHost getmTabHost() {
		return mTabHost;
	}

	public void setCurrentFragmentIndex(int index) {
		mCurFragmentIndex = index;
		// Index 1, the data tab, gets a blue title with its visibility untouched; any other index
		// gets a black title and calls hiddenTitle(false).
		if (mCurFragmentIndex == 1) {
			mCommonBarView.setTitleColor(getResources().getColor(R.color.RGB_4A89DC));
		} else {
			mCommonBarView.setTitleColor(Color.BLACK);
			mCommonBarView.hiddenTitle(false);
		}
	}

}
