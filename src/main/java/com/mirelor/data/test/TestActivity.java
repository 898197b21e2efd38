/*
 * Drives the measurement screen: it mirrors the state of the shared DeviceService onto a GIF
 * animation, a status bar, a status text, an error or wake-up button and a guess-entry area.
 * onCreate gets the service (closing the screen if there is none), registers a receiver for two
 * broadcast actions and attaches listener classes that each receive this activity. onResume then
 * passes the service's current state to onDeviceStateChanged, which updates the views, stores the
 * state ordinal and, on START_TEST, opens a comparison or a result screen depending on whether a
 * guess is displayed. Back navigation is ignored while a paper is inserted or a test has started,
 * and the static TEST_FINISH flag is cleared in onCreate and set again on leaving or destruction.
 */
package com.mirelor.data.test;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.main.DataUrls;
import com.mirelor.data.test.views.TestStatusView;
import com.mirelor.data.views.RippleBackground;
import com.mirelor.device.DeviceService;
import com.mirelor.device.DeviceService.DeviceState;
import com.mirelor.foodsport.db.model.GlucoseUnit;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.timepoint.TimePointResolver;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;
import java.util.Timer;

/**
 * 数据测试界面
 * 
 */
public class TestActivity extends BaseActivity {
	private static final String RULE = "1234567890";
	/**
	 * Static, so one value is shared by every instance: cleared at the start of onCreate, and set
	 * true in onDestroy and whenever back navigation is allowed through.
	 */
	public static boolean TEST_FINISH = false;
	private static final String TAG = "TestActivity";
	private Dialog hintDialog;
	private final String errorType = "ErrorType";
	/**
	 * Field default; onCreate replaces it with the resolver's time point only when there is no
	 * saved state, and START_TEST sends its point id as the "type" extra.
	 */
	private TimePoint timePoint = TimePoint.Time_Dawn;

	/**
	 * Hint modes read only by updateHintStatus, each of which sets the sub-status text, the error
	 * button and the guess area together.
	 */
	enum DataTestHintStatus {
		DataTestHintStatusHelpShop, DataTestHintStatusHelp, DataTestHintStatusString, DataTestHintStatusWakeup, DataTestHintStatusFailedHelp, DataTestHintStatusNone
	}

	/**
	 * 设备服务
	 */
	DeviceService deviceService;
	/**
	 * Last state handled by onDeviceStateChanged, seeded from the service in onCreate; the back
	 * guards in onBackClick, onBackPressed and onKeyDown read it.
	 */
	DeviceState deviceState = DeviceState.NOT_INSERTED;

	private Button errorButton;

	private ImageView guessBgView;

	/**
	 * 显示数据测试动画
	 */
	private GifView gifView;
	/**
	 * 显示数据当前测试状态
	 */
	private TestStatusView statusView;
	/**
	 * 设备当前状态文字
	 */
	private TextView statusText;

	/**
	 * 显示gif图片用的资源Id
	 */
	private int gifResId = 0;

	int retryCount = 0;

	private boolean resumed = false;

	private boolean guessChecked = false;

	/**
	 * 是否手动到数据测试界面
	 */
	private boolean manualTest = false;

	/**
	 * 是否从猜血糖跳转过来
	 */
	boolean fromGuess = false;

	/**
	 * 异常类型
	 */
	int exceptionType = 0;

	private TextView timeOutText;

	/**
	 * 猜血糖值
	 */
	double guessValue = -1;

	RelativeLayout guessLayout;
	TextView guessNumberView;
	/**
	 * 血糖值单位
	 */
	GlucoseUnit glucoseUnit;

	/**
	 * 应用相关配置
	 */
	AppSettings appSettings;

	Dialog guessDialog;
	AppContext appContext;

	RippleBackground waveBackground;

	private Button sureButton;

	/**
	 * 设备状态广播
	 */
	private BroadcastReceiver stateReceiver = new DeviceStateReceiver(this);

	public TestActivity() {
	}

	/**
	 * The size is applied with COMPLEX_UNIT_DIP, so the text does not follow the system font
	 * scale; callers pass 15 or 30.
	 */
	final void setTextSizeSp(TextView textView, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * Set true on TIME_OUT_DEVICE_SLEEP and back to false on COMMUNICATING.
	 */
	boolean timedOut = false;

	/**
	 * Builds and shows the guess-entry dialog.
	 * The dialog is pinned to the top of the screen and offset by lp.y, which Gravity.TOP makes a
	 * distance in pixels from the top edge.
	 */
	final void showGuessDialog() {
		// A new Dialog is built on every call and stored in guessDialog, replacing any earlier
		// reference.
		guessDialog = new Dialog(TestActivity.this, R.style.WheelDialog3);

		Window window = guessDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager manager = getWindowManager();

		Display display = manager.getDefaultDisplay();
		int height = display.getHeight();

		// 设置显示的位置

		window.setGravity(Gravity.TOP);
		lp.y = 250;

		// Dims the screen behind the dialog to half strength.
		lp.dimAmount = 0.5f;

		LayoutInflater layoutInflater = LayoutInflater.from(this);
		final View dialogView = layoutInflater.inflate(R.layout.guess_dialog_layout, null);
		// lp, the window's own attributes, is used as the content layout params and then written
		// back to the window so the gravity offset and dim apply.
		guessDialog.addContentView(dialogView, lp);
		guessDialog.getWindow().setAttributes(lp);

		final EditText editText = (EditText) dialogView.findViewById(R.id.input_your_guess_number);
		editText.requestFocus();
		editText.setFocusable(true);
		// ShowSoftInputTask runs once, 100 ms from now, on the Timer's background thread rather
		// than on the UI thread.
		Timer timer = new Timer();
		timer.schedule(new ShowSoftInputTask(this, editText), 100);

		// Any displayed text other than the placeholder R.string.guess counts as an earlier guess
		// and prefills the input with the cursor at the end, e.g. "6.5" gives selection 3.
		if (!StringUtils.isEmpty(guessNumberView.getText().toString()) && !guessNumberView.getText().toString().equals(getResources().getString(R.string.guess))) {

			editText.setText(guessNumberView.getText().toString());

			editText.setSelection(guessNumberView.getText().toString().length());
		}
		sureButton = (Button) dialogView.findViewById(R.id.tv_sure);
		IconTextView dataRuler = (IconTextView) dialogView.findViewById(R.id.test_data_rule);
		dataRuler.setVisibility(View.VISIBLE);
		dataRuler.setOnClickListener(new GuessRulesClickListener(this));

		// The watcher and the confirm listener both get this activity and the same EditText, so
		// they work on one field.
		editText.addTextChangedListener(new GlucoseInputWatcher(this, editText));

		sureButton.setOnClickListener(new GuessConfirmClickListener(this, editText));

		guessDialog.show();
	}

	/**
	 * 显示剩余的重试时间
	 */
	private void showCountdown(int mode) {
		// Values 1 to 99 are shown as the remaining count; -3 hides the count but keeps the hint
		// text, 0 hides both, and any other value outside the range, e.g. 100 or -1, changes
		// nothing.
		if (mode > 99 || mode <= 0) {

			if (mode == -3) {
				timeOutText.setVisibility(View.GONE);
				updateHintStatus(DataTestHintStatus.DataTestHintStatusString);
			} else if (mode == 0) {

				timeOutText.setVisibility(View.GONE);
				updateHintStatus(DataTestHintStatus.DataTestHintStatusNone);
			}
		} else {
			if (timeOutText.getVisibility() != View.VISIBLE) {
				timeOutText.setVisibility(View.VISIBLE);
			}

			// Locale.US keeps ASCII digits, e.g. 42 becomes "42" whatever the device locale.
			final String format = String.format(Locale.US, "%d", mode);
			timeOutText.setText(format);
			updateHintStatus(DataTestHintStatus.DataTestHintStatusString);
		}
	}

	private void updateHintStatus(DataTestHintStatus status) {
		// The hint view is looked up on each call, so this only works after setContentView in
		// onCreate.
		TextView hintText = (TextView) findViewById(R.id.data_test_sub_status);

		switch (status) {
		// The two help statuses only hide the hint and leave the error button and guess area as
		// they were.
		case DataTestHintStatusHelpShop:
			hintText.setVisibility(View.GONE);
			break;
		case DataTestHintStatusHelp:
			hintText.setVisibility(View.GONE);
			break;
		// Failure states swap the guess area for the error button with the generic error label.
		case DataTestHintStatusFailedHelp:
			hintText.setVisibility(View.GONE);
			errorButton.setText(R.string.error_string);
			guessLayout.setVisibility(View.GONE);
			errorButton.setVisibility(View.VISIBLE);
			break;
		case DataTestHintStatusNone:
			hintText.setVisibility(View.GONE);

			errorButton.setVisibility(View.GONE);
			guessLayout.setVisibility(View.VISIBLE);
			break;
		// Same swap with a wake-up label; onDeviceStateChanged attaches WakeupClickListener to the
		// button for this case.
		case DataTestHintStatusWakeup:
		    Log.i("nan", "DataTestHintStatusWakeup");
			hintText.setVisibility(View.GONE);
			errorButton.setVisibility(View.VISIBLE);
			guessLayout.setVisibility(View.GONE);
			errorButton.setText(R.string.data_test_wake_device);
			break;
		// Hint text is shown alongside the guess area; showCountdown uses this while a count runs
		// and for -3.
		case DataTestHintStatusString:
			hintText.setVisibility(View.VISIBLE);

			errorButton.setVisibility(View.GONE);
			guessLayout.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onResume with the service's current state; order matters: animation and status
	 * bar are set first, then showCountdown(0) resets the countdown and hint, and the switch below
	 * may override that hint per state.
	 */
	void onDeviceStateChanged(DeviceState state) {
		deviceState = state;

		// The ordinal is persisted, so inserting or reordering DeviceState constants changes what
		// stored values mean, as it also changes the ordinal switches below.
		AppSettings.getInstance(TestActivity.this).setDeviceState(deviceState.ordinal());

		updateAnimation(state);
		updateStatusView(state);

		showCountdown(0);

		switch (state) {
		case NOT_INSERTED:
			statusText.setText(R.string.wait_device_insert);
			updateHintStatus(DataTestHintStatus.DataTestHintStatusHelpShop);
			// 消除弹窗
			if (hintDialog != null && hintDialog.isShowing()) {
				hintDialog.dismiss();
			}

			guessLayout.setVisibility(View.VISIBLE);
			break;
		case COMMUNICATING:
			timedOut = false;
			statusText.setText(R.string.communicating);
			guessLayout.setVisibility(View.VISIBLE);
			break;
		case INSERT_CHECK_ERROR:
			updateHintStatus(DataTestHintStatus.DataTestHintStatusFailedHelp);
			statusText.setText(R.string.check_device_error);
			break;

		case CREATE_PLAYER_FAIL:
			updateHintStatus(DataTestHintStatus.DataTestHintStatusFailedHelp);
			statusText.setText(R.string.create_player_fail);
			break;
		case CREATE_RECORDER_FAIL:
			updateHintStatus(DataTestHintStatus.DataTestHintStatusFailedHelp);
			statusText.setText(R.string.create_recorder_fail);
			break;
		case MIRELOR_INSERTED:
			// The toast shows at most three times in total: the stored counter goes 0, 1, 2 and
			// stops growing at 3.
			int fromOperatorCount = appSettings.getFromOperatorCount();
			if (fromOperatorCount < 3) {
				ToastUtils.ToastMessage(TestActivity.this, getResources().getString(R.string.from_operator_count));
				appSettings.setFromOperatorCount(fromOperatorCount + 1);
			}

			guessLayout.setVisibility(View.VISIBLE);
			break;
		// No break: after logging the event it falls through to TEST_PAPER_REMOVED and shares its
		// text and hint.
		case DEVICE_CHECK_FINISH:
			MobclickAgent.onEvent(getBaseContext(), "c222");
		case TEST_PAPER_REMOVED:
			statusText.setText(R.string.wait_paper_insert);
			updateHintStatus(DataTestHintStatus.DataTestHintStatusNone);
			break;
		case TEMPERATURE_LOW_ERROR:
			statusText.setText(R.string.temprature_low_error);
			break;
		case TEMPERATURE_HIGH_ERROR:
			statusText.setText(R.string.temprature_high_error);
			break;
		case OLD_TEST_PAPER_INSERTED:
			statusText.setText(R.string.please_inset_new_paper);
			guessLayout.setVisibility(View.VISIBLE);
			break;
		case TEST_PAPER_INSERTED:
			guessLayout.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(getBaseContext(), "c223");
			statusText.setText(R.string.wait_take_blood);
			break;
		case START_TEST:
			guessLayout.setVisibility(View.VISIBLE);
			// Any text other than the placeholder counts as a guess, so a guess typed on this
			// screen also takes the comparison path.
			if (!TextUtils.isEmpty(guessNumberView.getText())&&!guessNumberView.getText().toString().equals(getResources().getString(R.string.guess))) {
				fromGuess = true;
			}
			// When isActive() is true push is turned off and the event is logged; otherwise push
			// stays allowed.
			if (isActive()) {
				appSettings.setIsCanPush(false);
				MobclickAgent.onEvent(getBaseContext(), "c224");

			} else {
				appSettings.setIsCanPush(true);
			}
			if (fromGuess) {
				// Returns early if the comparison screen is already in front, so a repeated
				// START_TEST does not open it twice; the return also skips the keep-screen-on
				// update at the end of this method.
				if (AppManager.getAppManager() != null && AppManager.getAppManager().currentActivity() instanceof TestCompareActivity) {
					return;
				}
				final Bundle bundle = new Bundle();
				bundle.putInt("type", timePoint.getPointId());
				bundle.putInt("exception", exceptionType);
				// Parsed from the view text, not from guessValue, e.g. "7.2" becomes 7.2.
				double parseDouble = Double.parseDouble(guessNumberView.getText().toString());
				bundle.putDouble("guess_value", parseDouble);
				bundle.putBoolean("from_guess", fromGuess);
				// Opened for result with request code 10, which onActivityResult checks to clear
				// fromGuess; the guess config is then fetched into GuessConfigCallback.
				DataModule.getInstance(TestActivity.this).showActivityForResult(TestActivity.this, 5010, 10, bundle);
				VolleyNetClient.getClient(this).requestJsonData(DataUrls.GET_GUESS_CONFIG, null, new GuessConfigCallback(this));
			} else {
				if (AppManager.getAppManager() != null && AppManager.getAppManager().currentActivity() instanceof TestResultActivity) {
					return;
				}
				final Bundle bundle = new Bundle();
				bundle.putInt("type", timePoint.getPointId());
				bundle.putInt("exception", exceptionType);
				// Without a guess the result screen is started with no result callback, and only
				// if it is not already in front.
				DataModule.getInstance(TestActivity.this).showActivity(5003, bundle);
			}

			break;
		case TEST_FINISH:
			statusText.setText(R.string.change_paper);
			break;
		case TIME_OUT_DEVICE_SLEEP:// 设备超时自动进入休眠状态
			// Marks the sleep timeout and arms the error button with the wake-up listener;
			// COMMUNICATING later clears the flag.
			timedOut = true;
			statusText.setText(R.string.device_sleep_notify);
			updateHintStatus(DataTestHintStatus.DataTestHintStatusWakeup);
			errorButton.setOnClickListener(new WakeupClickListener(this));
			break;
		case VOLTAGE_LOW:
			statusText.setText(R.string.device_voltage_low);
			break;
		case TEST_TIME_OUT:
			statusText.setText(R.string.test_time_out);
			break;
		case NEED_CALIBRATE:
			statusText.setText(R.string.device_need_calibrate);
			break;
		case UNKNOW_CAUSE_ERROR:
			statusText.setText(R.string.unknow_cause_error);
			break;
		case TIMEOUT_UPDATE:// 重试超时剩余时间更新
			// The service carries the remaining count in timeoutMode; showCountdown decides
			// visibility from its range.
			showCountdown(deviceService.timeoutMode);
			break;
		case TEMPERATURE_INFO:// 温度更新
			// Voltage and temperature go on two lines, e.g. 3.1 and 25 give "3.1v\n25℃".
			statusText.setText(deviceService.voltage + "v\n" + deviceService.temperature + "℃");
			break;
		default:
			break;
		}

		// Reads deviceService.state rather than the argument; the screen is kept on for the eight
		// listed connected or testing states and released for every other state.
		if (deviceService.state == DeviceState.COMMUNICATING || deviceService.state == DeviceState.MIRELOR_INSERTED || deviceService.state == DeviceState.DEVICE_CHECK_FINISH
				|| deviceService.state == DeviceState.TEST_PAPER_INSERTED || deviceService.state == DeviceState.OLD_TEST_PAPER_INSERTED
				|| deviceService.state == DeviceState.TEST_PAPER_REMOVED || deviceService.state == DeviceState.START_TEST || deviceService.state == DeviceState.TEST_FINISH) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 根据设备状态更新动画显示
	 */
	private void updateAnimation(DeviceState state) {
		// Matches on enum ordinals, not constants, so the mapping depends on DeviceState's
		// declaration order; ordinal 23 leaves the animation untouched and unlisted ordinals
		// select no image.
		int resId;
		switch (state.ordinal()) {
		case 23:
			return;
		case 6:
		case 12:
		case 13:
		case 16:
			resId = R.drawable.plugin_paper;
			break;
		case 2:
		case 3:
		case 4:
			resId = R.drawable.comm_failed;
			break;
		case 0:
			resId = R.drawable.plugin_device;
			break;
		case 1:
		case 5:
			resId = R.drawable.device_plugin;
			break;
		case 11:
			resId = R.drawable.drop_blood;
			break;
		case 15:
		case 18:
			resId = R.drawable.device_sleep;
			break;
		default:
			resId = 0;
			break;
		}
		// The GIF is only reloaded when the resource changes, so two successive states mapping to
		// the same drawable do not restart it; 0 keeps the current image.
		if (resId != 0 && resId != gifResId) {

			gifResId = resId;
			gifView.setGifImage(gifResId);
		}
	}

	/**
	 * 根据设备状态更新数据测试状态栏
	 */
	private void updateStatusView(DeviceState state) {
		// Same ordinal scheme as updateAnimation: 23 leaves the bar as it is, and every unlisted
		// ordinal falls back to WaitingPluginDevice.
		switch (state.ordinal()) {
		case 23:
			return;
		case 6:
		case 12:
		case 13:
		case 16:
			statusView.setStatus(TestStatusView.TestStatus.WaitingPluginPaper);
			break;
		case 11:
		case 14:
			statusView.setStatus(TestStatusView.TestStatus.DropBlood);
			break;
		default:
			statusView.setStatus(TestStatusView.TestStatus.WaitingPluginDevice);
			break;
		}
	}

	/**
	 * 根据当前设备状态更新错误提示按钮
	 */
	final void setErrorButton(DeviceState state) {
		// Each of the three failure states gets its own click listener with the same label; any
		// other state shows the button with null text, and the guess area is hidden in every case.
		final String errorText;
		errorButton.setVisibility(View.VISIBLE);
		guessLayout.setVisibility(View.GONE);
		if (state == DeviceState.CREATE_PLAYER_FAIL) {
			errorText = getString(R.string.error_string);
			errorButton.setOnClickListener(new ErrorType1ClickListener(this));
		} else if (state == DeviceState.CREATE_RECORDER_FAIL) {
			errorText = getString(R.string.error_string);
			errorButton.setOnClickListener(new ErrorType2ClickListener(this));
		} else if (state == DeviceState.INSERT_CHECK_ERROR) {
			errorText = getString(R.string.error_string);
			errorButton.setOnClickListener(new ErrorType3ClickListener(this));
		} else {
			errorText = null;
		}
		errorButton.setText(errorText);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the comparison flow, started with request code 10, resets fromGuess; the next
		// START_TEST sets it again if a guess is still displayed.
		if (requestCode == 10 && resultCode == RESULT_OK) {

			fromGuess = false;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackClick() {
		// Ignored while a paper is inserted or a test has started, so the measurement cannot be
		// left mid-way; otherwise TEST_FINISH is set before leaving.
		if (deviceState != DeviceState.TEST_PAPER_INSERTED && deviceState != DeviceState.START_TEST) {
			TEST_FINISH = true;
			super.onBackClick();
		}

	}

	@Override
	public void onBackPressed() {
		// Same guard as onBackClick, for the system back path.
		if (deviceState != DeviceState.TEST_PAPER_INSERTED && deviceState != DeviceState.START_TEST) {
			TEST_FINISH = true;
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.e("YUTYUGBJKB", "122");
		TEST_FINISH = false;
		if (TestDebugSetting.TEST_DEBUG) {
			finish();
		}
		// While the comparison flow is unfinished and its screen is in front, this screen closes
		// itself.
		if(!TestCompareActivity.COMPARE_FINISH){
			if(AppManager.getAppManager() != null&&AppManager.getAppManager().currentActivity() instanceof TestCompareActivity) {
				finish();
			}
		}
		super.onCreate(savedInstanceState);
		Log.i("chen", "TestActivity:onCreate");
		deviceService = DeviceService.getInstance();
		// Without a service instance, startService is asked to create one and the screen finishes
		// at once; Android then skips onResume, which relies on deviceService.
		if (deviceService == null) {
			DeviceService.startService(this, true, getString(R.string.main_folder_name));
			finish();// 获取不到设备服务，直接关闭当前界面
			return;
		}
		appSettings = AppSettings.getInstance(this);
		// 更新一次播音设置
		deviceService.notifyEnabled = appSettings.getTestVoiceNotifySetting();
		appSettings.setIsCanPush(true);
		this.deviceState = deviceService.state;
		// 监听设备状态
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mirelor.onlytest.device.STATE_CHANGED");
		intentFilter.addAction("com.mirelor.guessTestComplete");
		// Registered here and unregistered in onDestroy, so broadcasts arrive for the whole life
		// of the screen, including while it is paused.
		registerReceiver(stateReceiver, intentFilter);
		appContext = (AppContext) getApplicationContext();
		// After recreation the time point keeps its field default, Time_Dawn, because it is not
		// restored from the bundle here.
		if (savedInstanceState == null) {
			timePoint = TimePointResolver.getCurrentTimePoint(this, appContext.getActiveUser().getSn());
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View testLayout = inflater.inflate(R.layout.data_test_activity, null);
		this.setContentView(testLayout);
		errorButton = (Button) findViewById(R.id.error_button);
		guessLayout = (RelativeLayout) findViewById(R.id.ll_guess);
		guessNumberView = (TextView) findViewById(R.id.ll_guess_number);
		guessBgView = (ImageView) findViewById(R.id.iv_guess_bg);
		guessBgView.setOnTouchListener(new ButtonTouchListener(this));
		guessLayout.setOnClickListener(new StartTestClickListener(this));

		// 含动画部分
		gifView = (GifView) findViewById(R.id.data_test_anim);
		gifView.setGifImageType(GifView.GifImageType.SYNC_DECODER);

		gifView.setOnClickListener(new DebugModeClickListener(this));
		// 设备状态部分
		statusView = (TestStatusView) findViewById(R.id.data_test_current_status);
		statusText = (TextView) findViewById(R.id.data_test_status);

		// 关于伴随仪使用
		Button bindButton = (Button) findViewById(R.id.data_test_button_use_help);
		bindButton.setOnClickListener(new SettingsClickListener(this));

		errorButton.setOnClickListener(new ErrorDialogClickListener(this));
		waveBackground = (RippleBackground) findViewById(R.id.wave_background);

		// 去购买血糖仪
		Button byingButton = (Button) findViewById(R.id.data_test_button_go_shop);
		byingButton.setOnClickListener(new LoginCheckClickListener(this));

		timeOutText = (TextView) findViewById(R.id.data_test_time_out);
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				// Intent extras read: manual_test, from_guess and, only when from_guess is set,
				// guess_value.
				manualTest = extras.getBoolean("manual_test", false);

				fromGuess = extras.getBoolean("from_guess", false);

				if (fromGuess) {
					guessValue = extras.getDouble("guess_value");

					glucoseUnit = appSettings.getGlucoseUnit();
					// In mg units the guess is truncated to an integer, e.g. 126.7 shows "126";
					// other units show the double as is, e.g. "6.5".
					if (glucoseUnit == GlucoseUnit.GLUCOSE_UNIT_MG) {

						setTextSizeSp(guessNumberView, 30);

						guessNumberView.setText((int) guessValue + "");
					} else {
						setTextSizeSp(guessNumberView, 30);
						guessNumberView.setText(guessValue + "");
					}

				}
			}
		}
		// The ripple is visible only while no guess is displayed.
		if (StringUtils.isEmpty(guessNumberView.getText().toString()) || guessNumberView.getText().toString().equals(getResources().getString(R.string.guess))) {

			waveBackground.setVisibility(View.VISIBLE);
		} else {

			waveBackground.setVisibility(View.INVISIBLE);
		}

		// guessValue is re-read from the view whenever it shows something other than the
		// placeholder, e.g. "6.5" gives 6.5.
		if (guessNumberView.getText().toString() != null && !guessNumberView.getText().toString().equals(getResources().getString(R.string.guess))) {

			guessValue = Float.valueOf(guessNumberView.getText().toString());

		}
		User userInfo = appContext.getActiveUser();
		// Warns when a stored family name differs from the active user's name; the dialog width is
		// set to screen width minus 100 after show().
		if (userInfo != null && !StringUtils.isEmpty(appSettings.getFamilyName()) && !userInfo.getName().equals(appSettings.getFamilyName())) {
			final Dialog dialog = new Dialog(this, R.style.WheelDialog);
			dialog.setContentView(R.layout.not_selefaccount_diolog);

			Button button = (Button) dialog.findViewById(R.id.one_button_dialog_button_id);
			TextView tv_test = (TextView) dialog.findViewById(R.id.one_button_dialog_content_id);
			tv_test.setText(getResources().getString(R.string.no_in_myacccount));
			button.setText(getResources().getString(R.string.sure));
			button.setOnClickListener(new DialogDismissClickListener(this, dialog));
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();
			}
			dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, LinearLayout.LayoutParams.WRAP_CONTENT);

		}
		NetworkUtils.recordAudioPermission(this);

	}

	@Override
	protected void onDestroy() {
		// Set before unregistering; stateReceiver is nulled after unregistering so a second pass
		// skips it, and a failed unregister, e.g. when onCreate finished before registering, is
		// only logged.
		TEST_FINISH = true;
		if (stateReceiver != null) {
			try {
				this.unregisterReceiver(stateReceiver);
				stateReceiver = null;
			} catch (Exception e) {
				Logger.printThrowable(e);
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Volume keys adjust the ring stream when voice notification is on and the music stream
		// otherwise, showing the system volume panel; both cases consume the key.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:// 音量键增加
			AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			if (deviceService.notifyEnabled) {
				audioMgr.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);// 调用系统音量面板
			} else {
				audioMgr.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);// 调用系统音量面板
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:// 音量键逐渐减小
			AudioManager audioMgr2 = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			if (deviceService.notifyEnabled) {
				audioMgr2.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);// 调用系统音量面板
			} else {
				audioMgr2.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);// 调用系统音量面板
			}
			return true;
		// Back is swallowed while a paper is inserted or a test runs; otherwise the base handler
		// decides, and false is returned if it does not consume the key.
		case KeyEvent.KEYCODE_BACK:
			if (deviceState == DeviceState.TEST_PAPER_INSERTED || deviceState == DeviceState.START_TEST) {
				return true;
			}
			if (super.onKeyDown(keyCode, event)) {
				return true;
			}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	private boolean paused = false;
	/**
	 * Evaluates to 1100 ms.
	 */
	private final int delayMs = (int) (1000 * 1.1);

	@Override
	protected void onPause() {
		Log.i("chen", "TestActivity:onPause");
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("chen", "TestActivity:onResume");
		// These three flags are reset on every resume.
		resumed = false;
		paused = false;
		guessChecked = false;

		// Non-Chinese locales showing the placeholder use size 15; a guess, or the placeholder in
		// Chinese, uses 30.
		if (NetworkUtils.isNotChinese(this) && guessNumberView.getText().toString().equals(getResources().getString(R.string.guess))) {
			setTextSizeSp(guessNumberView, 15);
		} else {
			setTextSizeSp(guessNumberView, 30);
		}

		boolean haveClickGuessGuide = appSettings.getHaveClickGuessGuide();
		if (!haveClickGuessGuide) {
			Animation loadAnimation = AnimationUtils.loadAnimation(appContext, R.anim.shake);
			loadAnimation.setRepeatCount(1000);
			loadAnimation.setRepeatMode(Animation.RESTART);

		}
		// defaultLevel is 1 for the mole unit and 18 for any other unit.
		if (appSettings.getGlucoseUnit() == GlucoseUnit.GLUCOSE_UNIT_MOLE) {

			deviceService.defaultLevel = 1;
		} else {
			deviceService.defaultLevel = 18;
		}

		boolean isEmpty = false;

		AppContext appContext = (AppContext) getApplicationContext();

		User userInfo = appContext.getActiveUser();
		if (userInfo != null) {
			isEmpty = userInfo.isTemp();
		}

		setTitle(getString(R.string.test_data));
		// Replays the service's current state on every resume, including the first, so the views
		// start in step with the device.
		onDeviceStateChanged(deviceService.state);

		View testl = findViewById(R.id.line_reminber);
		LinearLayout remindLayout = (LinearLayout) this.findViewById(R.id.remind_layout);
		// The reminder row and its divider are hidden and a help icon is added only when
		// hasDevieceDataLastedMonth is true; clearRightIcon first removes any icon left from an
		// earlier resume.
		boolean hasDevieceDataLastedMonth = ModelDataDao.getInstance(this).hasDevieceDataLastedMonth(appContext.getActiveUser().getSn());
		clearRightIcon();

			if (hasDevieceDataLastedMonth) {
				remindLayout.setVisibility(View.GONE);
				testl.setVisibility(View.GONE);
				setRightIcon(R.string.icon_string_caixietangshuoming, new ProfileClickListener(this), false);
			} else {
				remindLayout.setVisibility(View.VISIBLE);
				testl.setVisibility(View.VISIBLE);
			}

	}

}
