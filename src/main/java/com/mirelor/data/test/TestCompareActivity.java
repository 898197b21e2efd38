/*
 * Shows the screen where a user's blood glucose guess is compared with the meter's reading.
 * onCreate reads the guess and the time point from the Intent, builds a ModelGuess, binds the
 * views, starts the loading ring and registers a receiver for device state broadcasts.
 * onDeviceStateChanged updates the status text and progress for each state. On TEST_FINISH it runs
 * showTestResult, showGuessResult and showFinishButton in that order, reading testData, which
 * saveTestData fills. showGuessResult scores the relative error against guess rules, from the disk
 * cache or two built-in defaults, and stores the guess through ModelDataDao. The fields
 * deviceState, timePoint, testData and guess are shared by these steps, and Back is ignored while
 * a paper is inserted or a test is running.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.IdUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.GuessRule;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelGuess;
import com.mirelor.data.views.CircleLoadingProgressView;
import com.mirelor.data.views.DataValueView;
import com.mirelor.device.DeviceService;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 猜测血糖值后，与血糖仪测量结果进行对比的界面
 *
 * @see com.mirelor.device.DeviceService
 * @see com.mirelor.common.ui.activities.BaseActivity
 *
 */
public class TestCompareActivity extends BaseActivity {
    /**
     * Popup field that none of the shown methods assign or read.
     */
    TimePointPopup commonDialog;
    /**
     * 显示血糖仪测量结果的控件
     **/
    private DataValueView testResultValue;
    /** 测量结果时间的TextView **/
    private TextView dataTimeText;
    /** 测量结果时间段的TextView **/
    private TextView dataTypeText;
    /**
     * Meter result; stays null until saveTestData builds it, and that method builds it only once,
     * so showTestResult and showGuessResult need it set before TEST_FINISH is handled.
     */
    ModelData testData; //测量数据
    String suggest;
    /**
     * Saved as its ordinal in onSaveInstanceState and turned back into an enum by index in
     * onCreate.
     */
    DataCommon.DataValueStatus valueStatus;//测量值的状况。
    /**
     * Loaded in onCreate for the active user, and loaded again lazily in showTestResult if still
     * null; both DataValueViews receive it for their colouring.
     */
    ModelDataSettings userSettings; //用于存储当前用户的个性化设置

    private LinearLayout senseLayout; //小知识的布局
    private TextView senseText1; //小知识的显示内容
    private TextView senseText2; //知识的显示内容

    // 猜测结果类型：1 完全猜中，2 显示误差百分比
    private int resultType;
    /**
     * Score string given to the default exact-guess rule in loadGuessRules.
     */
    public static final String INTEGRAL_100 = "100";// 100积分
    /**
     * Score string given to the default error-percentage rule in loadGuessRules.
     */
    public static final String INTEGRAL_10 = "10";// 10积分
    // 对比界面是否已因插入新试纸而结束
    public static boolean COMPARE_FINISH = false;
    private final String tag = "CompareActivity";
    /**
     * Action of the broadcast sent near the end of onCreate.
     */
    public static final String GUESS_TEST_COMPLETE = "com.mirelor.guessTestComplete";
    private ModelDataDao dataHelper;// 用户记录数据库操作实例
    private static final int GUESS_COUNT = 8;
    private String userSn;
    AppContext appContext;// 系统主要实例，其中包括登录用户
    /**
     * Mirrors the last state passed to onDeviceStateChanged; the three Back handlers read it to
     * block leaving while measuring.
     */
    private DeviceService.DeviceState deviceState = DeviceService.DeviceState.NOT_INSERTED;
    private DeviceService deviceService;// 用于获取测量结果
    private Gson gson;
    /**
     * Set from the matched rule in showGuessResult, for example "100" for the default exact-guess
     * rule.
     */
    private String score;// 积分 100！10
    private String guessConfigJson; // 猜测积分规则缓存
    private ArrayList<GuessRule> guessRules; // 猜测积分规则
    /**
     * Guess converted by DataCommon.convertToMMOLValue; this value, not guessValue, is stored in
     * the ModelGuess and shown in guessResultValue.
     */
    private float guessValueMmol;// 猜测value，保存转换后的值
    /**
     * Raw guess from the Intent extra "guess_value", -1.0 if absent; passed on unchanged when a
     * new paper restarts the flow.
     */
    private double guessValue = 0.0; // 猜测值
    /**
     * Time point of the test, replaced in onCreate from the Intent extra "type" through
     * TimePoint.getTimePointById.
     */
    TimePoint timePoint = TimePoint.Time_Dawn;
    ImageView fireworksView;// 烟花动画层
    private FrameLayout frameLayout;
    private CircleLoadingProgressView progressView;
    private LinearLayout testInfoLayout;
    private LinearLayout resultSenseLayout;
    private TextView testStateText; // 测试状态显示
    private ScrollView guessScroll; // 结果显示层
    private TextView resultSenseContent;
    private TextView guessRealText;
    private DataValueView guessResultValue; // 猜测值
    private TextView guessResultText; // 猜测结果
    private TextView guessGoldText; // 猜测积分
    private LinearLayout guessResultLayout; // 猜测layout
    private LinearLayout guessDataTimeLayout;
    private LinearLayout recordLayout; // 记录layout
    private LinearLayout buttonBar; // 底部按钮layout
    private ScrollView shareScroll; // 分享Scroll
    private LinearLayout shareLayout; // 分享layout
    private TextView shareDataTimeText; // 分享测试时间
    private TextView shareDataTypeText; // 分享测试时间段
    private DataValueView shareGuessValue; // 分享猜测值
    private DataValueView shareTestValue; // 分享仪器测量值
    private TextView shareSenseContent;
    private IconTextView iconView; // 分享背景左边图标
    private View lineView; // 分享背景中间线
    private TextView useGuessName;
    private TextView shareGuessResult;
    private TextView shareGuessGold;
    /**
     * Filled by DataCommon.formatDataValueZero; showGuessResult compares it with "LOW" and "HIGH"
     * to skip scoring.
     */
    private String valueLevel;// 如果过高，则为HIGH
    /**
     * Guess record created in onCreate; its uid is filled later by isTempUser, and its test value,
     * signature and percent by showGuessResult.
     */
    private ModelGuess guess; // 数据对象
    private boolean resultPending = true;// 测量值过高或过低时置为false

    /**
     * 接收测量设备状态变化的广播对象
     */
    private BroadcastReceiver stateReceiver = new CompareDeviceStateReceiver(this);
    /**
     * AppSettings instance that receives the result message through setTestResult and is set able
     * to push in onCreate.
     */
    private AppSettings resultPusher;

    /**
     * System Back is ignored while a paper is inserted or a test is running; in any other state
     * the normal behaviour runs.
     */
    @Override
    public void onBackPressed() {
        if (deviceState != DeviceService.DeviceState.TEST_PAPER_INSERTED
                && deviceState != DeviceService.DeviceState.START_TEST) {
            super.onBackPressed();
        }
    }

    /**
     * Same guard for the title bar back action, so leaving is blocked in the same two states.
     */
    @Override
    public void onBackClick() {
        if (deviceState != DeviceService.DeviceState.TEST_PAPER_INSERTED
                && deviceState != DeviceService.DeviceState.START_TEST) {
            super.onBackClick();
        }
    }


    /**
     * Error relative to the meter value, as a fraction: guess 6.0 and test 5.0 give |1.0| / 5.0 =
     * 0.2.
     */
    private float relativeError(float guess_value, float test_value) {
        return Math.abs((guess_value - test_value)) / test_value;
    }

    /**
     * 从raw资源中随机读取一行
     */
    private static String readRawRandomLine(Resources resources, int resId) {
        // Joins all lines with "|" so they can be split back into one array and indexed at random.
        StringBuffer sb = new StringBuffer("");
        String str = "";
        InputStream is = resources.openRawResource(resId);
        try {
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);
            String mimeLine = null;
            while ((mimeLine = br.readLine()) != null) {
                sb.append(mimeLine);
                sb.append("|");
            }
            String strL = sb.toString();
            // The trailing "|" leaves no empty last item, because String.split drops trailing
            // empty strings: lines "a" and "b" give "a|b|", which splits to ["a", "b"].
            String[] rStrL = strL.split("\\|");
            Random r = new Random();
            int index = r.nextInt(rStrL.length);
            str = rStrL[index];
        } catch (Exception e) {
            // Read or decode failures are only logged, and the method returns the empty string it
            // started with.
            Logger.printThrowable(e);
        }
        return str;
    }

    /**
     * 按当前时间段刷新显示
     */
    final void updateTimePointViews() {
        // Refreshes the time point label and the time point of both value views, then re-sets the
        // guess value so its view redraws under the new time point.
        dataTypeText.setText(DataCommon.getTypeString(this, timePoint));
        testResultValue.setTimePoint(timePoint);
        guessResultValue.setValue(guessValueMmol);
        guessResultValue.setTimePoint(timePoint);

    }

    /**
     * 生成猜测记录数据对象
     *
     * @param guessValue
     */
    private void createGuess(float guessValue) {
        // Marked modified so the record counts as changed when saved; the uid is set later by
        // isTempUser.
        guess = new ModelGuess();
        guess.setModified(true);
        Random r = new Random();
        // Random number in 0..999999; the code is StringUtils.MD5 of its decimal text, so random
        // and code are stored together.
        int randomValue = r.nextInt(1000000);
        guess.setRandom(randomValue);
        guess.setCode(StringUtils.MD5(String.valueOf(randomValue)));
        // Time is kept in seconds, the milliseconds from Date divided by 1000.
        guess.setTime(new Date().getTime() / 1000);
        guess.setGuess_value(guessValue);
        guess.setDid(IdUtils.newIdWithTag("D"));

    }


    /**
     * 将测量后获取的血糖仪测量结果值保存到数据库表中。
     *
     * @param activity
     * @param value
     * @param currentTime
     */
    final void saveTestData(AppContext activity, float value, Calendar currentTime) {
        // Only the first call builds and stores a record; later calls leave testData and the
        // database unchanged.
        if (testData == null) {
            testData = new ModelData();
            testData.setValue(value);
            if (activity.getActiveUser() != null) {
                testData.setUid(activity.getActiveUser().getSn());
            }
            testData.setTimePoint(timePoint);
            testData.setDataFrom(DataFrom.DATA_FROM_DEVICE);
            // Food type is derived from the time point set just above, so the two stay consistent.
            testData.setFoodType(DataCommon.getFoodTypeByTimePointHaveExtra(testData.getTimePoint()));
            testData.setDataTime(currentTime.getTimeInMillis());
            testData.markModify();

            // The second argument is passed as true; an id above zero counts as a successful
            // insert.
            long id = ModelDataDao.getInstance(this).insertData(testData, true);
            if (id > 0) {
                // 插入成功
                DataInfoBean dataInfo = dataHelper.queryModelDataInfo(activity.getActiveUser().getSn());
                // minDataTime is stored in seconds and dataTime in milliseconds, hence the * 1000L
                // and / 1000L: with dataTime 5000 ms and a stored minimum of 6 s, 5000 <= 6000, so
                // the minimum becomes 5. A stored 0 means there is no minimum yet.
                if (dataInfo.getMinDataTime() == 0 || testData.getDataTime() <= dataInfo.getMinDataTime() * 1000L) {
                    dataInfo.setUid(activity.getActiveUser().getSn());
                    dataInfo.setMinDataTime(testData.getDataTime() / 1000L);
                    dataHelper.updateDataInfoMInTime(dataInfo);
                }
                // The generated row id is copied into testData only on success.
                testData.setId(id);
                // 通知数据上传
                SyncEvents.sendSyncEvent(this, 5012, activity.getActiveUser().getSn(), true, false);
            } else {
                // 插入失败
                ToastUtils.ToastMessage(this, R.string.data_insert_failed);
            }
            // The notification event is sent only for values that are neither high nor low by
            // DeviceService's checks, whether or not the insert succeeded.
            if (!(DeviceService.isHighValue(value) || DeviceService.isLowValue(value))) {
                // 发送通知事件
                SyncEvents.setNotificationEvent(this, 5014,
                        testData.getUid(),
                        testData.getTimePoint(),
                        testData.getValue(), testData.getDataTime());
            }
        }
    }

    /**
     * 根据测量设备的状态改变当前界面的显示
     *
     * @param currentState 当前的测量设备的状态
     * @see DeviceService.DeviceState
     */
    void onDeviceStateChanged(DeviceService.DeviceState currentState) {
        //保存到成员变量
        deviceState = currentState;

        //根据不同的状态，显示不同的内容
        switch (currentState) {
            // Device removal, paper removal and time-out all show the same reset state with their
            // own message, but only until a result has been shown.
            case NOT_INSERTED: {
                if (!testFinished) {
                    stopProgress();
                    testResultValue.setValue(0f);
                    testStateText.setText(R.string.data_test_result_device_out);
                }
                break;
            }
            case TEST_PAPER_REMOVED: {
                if (!testFinished) {
                    stopProgress();
                    testResultValue.setValue(0f);
                    testStateText.setText(R.string.data_test_result_paper_out);
                }
                break;
            }
            case START_TEST: {
                // Progress comes from the poll count with integer division: pollCount 3 gives (11
                // - 3) / 2 = 4 and pollCount 9 gives 1. Counts of 10 and above leave the ring
                // unchanged.
                if (deviceService.pollCount < 10) {
                    // 根据轮询次数计算进度
                    progressView.setProgress((11 - deviceService.pollCount) / 2);
                }

                guessRealText.setText(getResources().getString(R.string.data_guess_result2));
                testStateText.setText(R.string.data_guess_wait_for_result);
                break;
            }
            case TEST_FINISH: {//测试结束
                // Set first, so later NOT_INSERTED, TEST_PAPER_REMOVED or TEST_TIME_OUT broadcasts
                // no longer clear the shown result.
                testFinished = true;
                //MOB:测量完成
                MobclickAgent.onEvent(getBaseContext(), "c225");
                stopProgress();
                testStateText.setVisibility(View.GONE);
                guessRealText.setText(getResources().getString(R.string.data_guess_result2));
                // Order matters: showTestResult shows testData, and showGuessResult then shows the
                // button bar and scores the guess against that same value.
                showTestResult();
                showGuessResult();
                showFinishButton();
                break;
            }
            case TEST_TIME_OUT: {
                if (!testFinished) {
                    stopProgress();
                    testResultValue.setValue(0f);
                    testStateText.setText(R.string.data_test_result_time_out);
                }
                break;
            }
            case TEST_PAPER_INSERTED: {
                // A new paper ends this comparison and opens screen 5002 through DataModule,
                // passing the original raw guess so the next test can reuse it.
                finish();
                COMPARE_FINISH = true;
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_guess", true);
                bundle.putDouble("guess_value", guessValue);
                DataModule.getInstance(getBaseContext()).showActivity(5002, bundle);
                Log.e("UTYUYUIY", "TEST_PAPER_INSERTED");
                break;
            }
            // These two states change nothing on screen; any state not handled here closes the
            // screen.
            case TIMEOUT_UPDATE:
            case TIME_OUT_DEVICE_SLEEP:
                break;
            default: {
                Log.i("chen", "CompareActivity:default,finish");
                finish();
                break;
            }
        }
        // The screen stays on while the service's own state is one of these eight device or test
        // states, and the flag is cleared otherwise. The service's state is checked here, not the
        // currentState argument.
        if (deviceService.state == DeviceService.DeviceState.COMMUNICATING
                || deviceService.state == DeviceService.DeviceState.MIRELOR_INSERTED
                || deviceService.state == DeviceService.DeviceState.DEVICE_CHECK_FINISH
                || deviceService.state == DeviceService.DeviceState.TEST_PAPER_INSERTED
                || deviceService.state == DeviceService.DeviceState.OLD_TEST_PAPER_INSERTED
                || deviceService.state == DeviceService.DeviceState.TEST_PAPER_REMOVED
                || deviceService.state == DeviceService.DeviceState.START_TEST
                || deviceService.state == DeviceService.DeviceState.TEST_FINISH) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 标记测试是否已经完成
     */
    private boolean testFinished = false;

    /**
     * 读取猜测积分规则，缓存为空时使用默认规则
     */
    private void loadGuessRules() {
        // Rules come from the JSON cached under "get_guess_config", parsed as a list with Gson, so
        // gson must already exist (it is created in onCreate).
        guessConfigJson = DiskCacheManager.getInstance(this).readCacheString("get_guess_config");
        if (!TextUtils.isEmpty(guessConfigJson)) {
            guessRules = gson.fromJson(guessConfigJson,
                    new ResultListTypeToken(this).getType());
        }
        if (guessRules == null) {
            guessRules = new ArrayList<GuessRule>();
        }
        // With an empty or missing cache there are two default rules: error 0 to 0.02 scores
        // "100", and error 0.02 to 10 scores "10". An error of exactly 0.02 fits both, and
        // showGuessResult takes the first match.
        if (guessRules.size() == 0) {
            guessRules.add(new GuessRule("1", 0f, 0.02f, INTEGRAL_100,
                    getResources()
                            .getString(R.string.default_test_rule_1), getResources()
                    .getString(R.string.default_test_rule_2)));
            guessRules.add(new GuessRule("2", 0.02f, 10f, INTEGRAL_10,
                    getResources()
                            .getString(R.string.default_test_rule_3), getResources()
                    .getString(R.string.default_test_rule_4)));
        }

    }

    /**
     * 显示测量结果
     */
    private void showTestResult() {
        AppContext ac = (AppContext) getApplicationContext();

        testResultValue.setVisibility(View.VISIBLE);
        // The tips layout is looked up again and hidden once a result exists.
        senseLayout = (LinearLayout) findViewById(R.id.data_guess_sense);
        senseLayout.setVisibility(View.GONE);
        guessDataTimeLayout.setVisibility(View.VISIBLE);
        testStateText.setVisibility(View.GONE);
        float value = testData.getValue();

        // Out-of-range values use the fixed low or high colour; values in range are coloured by
        // DataCommon from the value, the time point and the user's settings.
        if (DeviceService.isHighValue(value) || DeviceService.isLowValue(value)) {
            if (DeviceService.isLowValue(value)) {
                testResultValue.setValueColor(getResources().getColor(R.color.data_low));
            } else {
                testResultValue.setValueColor(getResources().getColor(R.color.data_high));
            }
        } else {
            if (userSettings == null) {
                userSettings = ModelDataDao.getInstance(this).querySettings(ac.getActiveUser().getSn());
            }
            // 获取测试结果数值显示颜色
            int testValueColour = DataCommon.getValueColor(this, value, timePoint, userSettings);
            testResultValue.setValueColor(testValueColour);
        }
        testResultValue.setValue(value);
        testResultValue.setUnit(DataCommon.getDataUnit(this));

        // 根据不同的语言环境显示不同语言格式的时间
        if (NetworkUtils.isNotChinese(this)) {
            dataTimeText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
        } else {
            dataTimeText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy" + "年" + "M" + "月" + "d" + "日" + "  HH:mm"));
        }

        dataTypeText.setText(DataCommon.getTypeString(this, timePoint));

        User activeUser = ac.getActiveUser();
        UserDbManager userDbManager = UserDbManager.getInstance(this);
        // 如果是登录用户
        if (!activeUser.isTemp()) {
            UserInfo userInfo = userDbManager.getUserInfoBySn(activeUser.getSn());
            if (userInfo != null && userInfo.getDmType() == 5) {
                String percentReminder = getResources().getString(R.string.data_user_info_input_per);
                // Locale.US keeps the formatted percentage in a fixed number format, so the text
                // comparison with "100%" below matches as written.
                String per = String.format(Locale.US,percentReminder, NetworkUtils.getHealthInfoPercent(ac));
                // 如果为未完善
                if (!per.trim().equals("100%")) {
                    int recordCount = ModelDataDao.getInstance(getApplicationContext()).queryData(activeUser.getSn(), false)
                            .size();
                    // 测量4次后提示完善信息
                    if (recordCount >= 4) {
                        showHealthInfoDialog();
                    }
                }
            }
        }

    }

    private void showHealthInfoDialog() {
        // Two-button dialog whose clicks are handled by HealthInfoButtonListener.
        NetworkUtils.showTwoButtonDialog(this, getString(R.string.reminder_family_tip3),
                new HealthInfoButtonListener(this));
    }

    /**
     * 显示底部button
     */
    private void showButtonBar() {

        // Failures while showing the bar are swallowed, so the result screen still shows without
        // the buttons.
        try {
            final View buttonBar = findViewById(R.id.data_test_result_button_bar);
            // 加载底部button从底部进入的动画
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.test_result_down_in);
            // Fill-after keeps the bar where the slide-in animation ends instead of snapping back.
            animation.setFillAfter(true);
            buttonBar.startAnimation(animation);

            if (buttonBar != null) {
                // 显示底部button
                buttonBar.setVisibility(View.VISIBLE);
                final TextView ivSetting = (TextView) findViewById(R.id.go_setting);
                final TextView ivAnalyze = (TextView) findViewById(R.id.go_add_doieat);
                final TextView ivHistory = (TextView) findViewById(R.id.go_shopping);
                TextView getScore = (TextView) findViewById(R.id.look_gold);
                // Each of the four buttons gets its own listener that holds this activity.
                getScore.setOnClickListener(new CompareScoreClickListener(this));
                ivHistory.setOnClickListener(new CompareOpenClickListener(this));
                ivAnalyze.setOnClickListener(new CompareEditDataListener(this));
                ivSetting.setOnClickListener(new CompareUserActivityListener(this));
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * 根据猜测值与测量值的相对误差显示猜测结果和积分，并保存猜测记录
     * <p>
     * 测量值过高或过低时不计积分
     */
    private void showGuessResult() {
        showButtonBar();
        // Values that DataCommon formats as "LOW" or "HIGH" earn no points, and the method returns
        // before the guess is scored or saved.
        valueLevel = DataCommon.formatDataValueZero(this, testData.getValue());
        if (valueLevel.equals("LOW") || valueLevel.equals("HIGH")) {
            // 如果过高，或过低，不可积分。
            resultPending = false;
            // Temporary users are prompted to log in; logged-in users see the error result text,
            // and the points line is hidden.
            if (isTempUser()) {
                guessGoldText.setText(R.string.data_guess_login_tips);
                guessResultText.setVisibility(View.INVISIBLE);
            } else {
                guessGoldText.setVisibility(View.GONE);
                guessResultText.setVisibility(View.VISIBLE);
                guessResultText
                        .setText(R.string.data_guess_error_result);
            }
            return;
        }
        guess.setTest_value(testData.getValue());
        // The signature is the localized upload text built from the guess and test values as
        // strings.
        String valuath =
        getResources().getString(R.string.data_guess_result_upload_txt,
                String.valueOf(guess.getGuess_value()),
                String.valueOf(guess.getTest_value()));
        // 签名
        guess.setSignature(valuath);
        // Error is rounded to three decimals: 0.23456 * 1000 = 234.56, rounded to 235, then / 1000
        // gives 0.235.
        float percent = Math.round(relativeError(guess.getGuess_value(),
                guess.getTest_value()) * 1000f) / 1000f;
        guess.setPercent(percent);
        // Called for its side effect: it stores the active user's sn in guess, which the next
        // query reads as the uid.
        isTempUser();
        // Count of today's guesses for this uid at the 0.02 threshold; above 8 the points text is
        // replaced by the daily-limit message.
        int todayIntegral = dataHelper.queryGuessTodayAwardCount(
                guess.getUid(), 0.02f);

        loadGuessRules();
        // Rules are checked in list order with inclusive bounds, and the first match wins through
        // the break; if no rule matches, nothing is shown but the guess is still saved.
        for (int i = 0; i < guessRules.size(); i++) {
            GuessRule rule = guessRules.get(i);
            if (percent >= rule.getRange1() && percent <= rule.getRange2()) {
                // Fireworks play unless the matched rule shares its upper bound with the last
                // rule; with the defaults only the 0 to 0.02 rule plays them.
                if (rule.getRange2() != guessRules.get(
                                guessRules.size() - 1)
                        .getRange2()) {
                    playFireworks();
                }
                // A rule starting at 0 counts as an exact hit and shows its plain message
                // (resultType 1). Any other rule shows the error as a percentage with one decimal,
                // so 0.235 becomes "23.5 %" in HTML colours (resultType 2).
                if (rule.getRange1() == 0) {
                    guessResultText.setText(rule.getMsg1());

                    resultType = 1;
                    resultPusher.setTestResult(rule.getMsg1());
                } else {
                    // Formatted with the default locale, unlike the Locale.US formatting in
                    // showTestResult.
                    String mString = String.format("%.1f", percent * 100f);
                    String msg = "<font color=#656d78>"
                            + rule.getMsg1() + "</font><font color=#fc6e51>"
                            + mString + " %</font>";
                    resultPusher.setTestResult(msg);
                    guessResultText.setText(Html.fromHtml(msg));

                    resultType = 2;
                }
                score = rule.getScore();
                // The rule's second message, its points text, is shown only to logged-in users.
                if (isTempUser()) {
                    guessGoldText.setText(R.string.data_guess_login_tips);
                } else {
                    String integral = rule.getMsg2();
                    if (todayIntegral > 8) {
                        guessGoldText.setText(getString(R.string.data_guess_result_limit));
                    } else {
                        guessGoldText.setText(integral);
                    }
                }
                break;
            }
        }
        saveGuess();
    }

    /**
     * 猜测成功时显示烟花动画
     */
    private void playFireworks() {
        Animation animation = AnimationUtils.loadAnimation(this,
                R.anim.guess_success);
        fireworksView.setVisibility(View.VISIBLE);
        fireworksView.startAnimation(animation);
        fireworksView.setClickable(false);
        // When the animation ends, HideAnimationListener receives the event.
        animation.setAnimationListener(new HideAnimationListener(this));
    }

    /**
     * 停止加载进度，显示测量值
     */
    private void stopProgress() {
        // Stops and hides the loading ring and shows the value view in its place; used both for
        // results and for error states.
        progressView.stop();
        progressView.setVisibility(View.GONE);
        testResultValue.setVisibility(View.VISIBLE);
    }

    /**
     * 测试完成后调整标题栏
     * <ul>
     * <li>隐藏返回键</li>
     * <li>左上角的图标设置为完成</li>
     * </ul>
     */
    private void showFinishButton() {
        // After the test, Back is hidden and the top-left icon becomes a done button handled by
        // CompareCloseListener.
        hiddenBack(true);
        setLeftIcon(R.string.icon_string_wancheng, new CompareCloseListener(this), true);
    }

    /**
     * 将当前用户设为猜测记录的用户，并判断是否为临时用户
     *
     * @return 当前用户为临时用户时返回true
     */
    private boolean isTempUser() {
        // With no active user, guess keeps whatever uid it had, and the method returns false.
        User user = ((AppContext) getApplicationContext()).getActiveUser();
        if (user != null) {
            guess.setUid(user.getSn());
            if (user.isTemp()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 插入一条猜测记录，如果不是临时用户，通知上传
     */
    private void saveGuess() {
        // Each call inserts a new row; only logged-in users' guesses trigger sync event 5031, and
        // temporary users' guesses stay local.
        dataHelper.insertGuess(guess);
        if (!isTempUser()) {
            SyncEvents.sendSyncEvent(getBaseContext(), 5031,
                    guess.getUid(), true, true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is also forwarded to the shared mTencent object on AppContext.
        AppContext.mTencent.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared here so a new comparison does not inherit the flag from an earlier screen that a
        // new paper closed.
        COMPARE_FINISH = false;
        Log.i("chen", "CompareActivity:onCreate");

        // 如果service为空,重启service并退出
        deviceService = DeviceService.getInstance();
        // Without a running DeviceService there is nothing to listen to, so the service is started
        // and the screen closes before any view is bound.
        if (deviceService == null) {
            DeviceService.startService(this, true, getString(R.string.main_folder_name));
            Log.i("chen", "CompareActivity:finish");
            finish();
            return;
        }
        setNeedBroadcast(true);

        // Restores the meter result and finished flag saved by onSaveInstanceState; valueStatus is
        // rebuilt by indexing the enum's values with the saved ordinal.
        if (savedInstanceState != null) {
            // 读取测试完成的测量值和测试时间段
            testData = savedInstanceState.getParcelable("test_data");
            testFinished = savedInstanceState.getBoolean("test_finish_flag", false);
            int val = savedInstanceState.getInt("test_val_status");
            valueStatus = DataCommon.DataValueStatus.values()[val];
            suggest = savedInstanceState.getString("test_suggest");
        }
        //获取当前的测量设备的状态
        deviceState = deviceService.state;

        setTitle(getString(R.string.data_guess_title));

        View rootView = LayoutInflater.from(this).inflate(R.layout.data_test_result_compare_activity_layout,
                null);
        setContentView(rootView);

        //获取Application上下文，及其用户信息
        appContext = (AppContext) getApplicationContext();
        dataHelper = ModelDataDao.getInstance(this);
        if (appContext.getActiveUser() != null) {
            userSettings = dataHelper.querySettings(appContext.getActiveUser().getSn());
            userSn = appContext.getActiveUser().getSn();
        }

        //从Intent参数中取得血糖的默认类型
        Intent intent = getIntent();
        // The guess record is created here, converted to mmol; showGuessResult later relies on
        // guess existing.
        if (intent != null) {
            int defType = intent.getIntExtra("type", 1);
            guessValue = intent.getDoubleExtra("guess_value", -1.0);
            timePoint = TimePoint.getTimePointById(defType);

            // guessValueMmol is computed here and again before the views are bound, with the same
            // inputs.
            guessValueMmol = DataCommon.convertToMMOLValue(this, (float) guessValue);

            // 创建猜测记录
            createGuess(guessValueMmol);
        }

        if (resultPusher == null) {
            resultPusher = AppSettings.getInstance(this);
        }
        resultPusher.setIsCanPush(true);

        //设置返回码为正确
        setResult(RESULT_OK, new Intent());

        guessRealText = (TextView) findViewById(R.id.guess_real);
        testStateText = (TextView) findViewById(R.id.test_state);
        guessScroll = (ScrollView) findViewById(R.id.scroll_guess_result);

        fireworksView = (ImageView) findViewById(R.id.ivFireworks);
        frameLayout = (FrameLayout) findViewById(R.id.frame);
        ViewGroup.LayoutParams layoutParams = fireworksView.getLayoutParams();
        // Fireworks cover three quarters of the screen height: 1920 px gives 1920 * 3 / 4 = 1440
        // px.
        layoutParams.height = getResources().getDisplayMetrics().heightPixels * 3 / 4;
        fireworksView.setLayoutParams(layoutParams);
        // Tapping the fireworks layer hides it through HideViewListener.
        fireworksView.setOnClickListener(new HideViewListener(this));
        resultSenseContent = (TextView) findViewById(R.id.data_result_sense_content);
        senseLayout = (LinearLayout) findViewById(R.id.data_guess_sense);
        senseText1 = (TextView) findViewById(R.id.small_guess_sense_text1);
        senseText2 = (TextView) findViewById(R.id.small_guess_sense_text2);
        guessResultLayout = (LinearLayout) findViewById(R.id.guess_result_layout);
        testInfoLayout = (LinearLayout) findViewById(R.id.test_info_layout);
        recordLayout = (LinearLayout) findViewById(R.id.record_dieat_sport_layout);
        buttonBar = (LinearLayout) findViewById(R.id.data_test_result_button_bar);
        guessResultText = (TextView) findViewById(R.id.guess_result);
        guessGoldText = (TextView) findViewById(R.id.guess_gold);
        guessDataTimeLayout = (LinearLayout) findViewById(R.id.guess_data_time);
        dataTimeText = (TextView) findViewById(R.id.data_time);
        dataTypeText = (TextView) findViewById(R.id.data_type);

        Resources resources = getResources();
        // Each of the two tip texts gets one random line from its own raw resource on each
        // creation.
        senseText1.setText(readRawRandomLine(resources, R.raw.small_sense));
        // 读出"知识"文案
        senseText2.setText(readRawRandomLine(resources, R.raw.knowledge));
        resultSenseLayout = (LinearLayout) findViewById(R.id.data_result_sense);

        progressView = (CircleLoadingProgressView) findViewById(R.id.data_test_result_compare_progress);

        // The ring spins until stopProgress runs on a result, an error state or removal.
        progressView.start();


        // Both value views get the same widths, usage type, settings and time point, so guess and
        // result are drawn alike.
        testResultValue = (DataValueView) findViewById(R.id.data_guess_test_result_value);
        testResultValue.setProgressViewWidth(NetworkUtils.dip2px(this, 9));
        testResultValue
                .setProgressViewTrackWidth(NetworkUtils.dip2px(
                        this, 8));
        testResultValue.setProgressUseType("TYPR_DATA_RESULT");
        testResultValue.setUserSettings(userSettings);
        testResultValue.setTimePoint(timePoint);
        guessResultValue = (DataValueView) findViewById(R.id.data_guess_result_value);
        guessResultValue.setProgressViewWidth(NetworkUtils.dip2px(
                this, 9));
        guessResultValue
                .setProgressViewTrackWidth(NetworkUtils.dip2px(
                        this, 8));
        guessResultValue.setProgressUseType("TYPR_DATA_RESULT");
        guessResultValue.setUserSettings(userSettings);
        guessResultValue.setTimePoint(timePoint);
        guessValueMmol = DataCommon.convertToMMOLValue(this, (float) guessValue);
        guessResultValue.setUnit(DataCommon.getDataUnit(this));
        guessResultValue.showNewCircle(true);
        testResultValue.showNewCircle(true);
        guessResultValue.setValue(guessValueMmol);

        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        // Device state changes arrive on this action; the receiver is removed in onDestroy.
        intentFilter.addAction("com.mirelor.onlytest.device.STATE_CHANGED");
        registerReceiver(stateReceiver, intentFilter);


        iconView = (IconTextView) findViewById(R.id.icon_text_view);
        iconView.setBackgroundResource(R.drawable.record_aim_bg_2);
        lineView = findViewById(R.id.line);
        lineView.setBackgroundColor(getResources().getColor(R.color.RGB_4E9319));
        useGuessName = (TextView) findViewById(R.id.use_guess_name);
        shareDataTimeText = (TextView) findViewById(R.id.share_data_time);
        shareDataTypeText = (TextView) findViewById(R.id.share_data_type);
        shareGuessValue = (DataValueView) findViewById(R.id.share_guess_result_value);
        shareGuessValue.setShareGuessImage(R.drawable.share_guess);
        shareTestValue = (DataValueView) findViewById(R.id.share_test_result_value);
        shareTestValue.setShareTestImage(R.drawable.share_test);
        shareSenseContent = (TextView) findViewById(R.id.share_result_sense_content);
        shareScroll = (ScrollView) findViewById(R.id.data_test_compare_share_scrolllayout);
        shareGuessValue.setProgressViewWidth(NetworkUtils.dip2px(this, 10));
        shareGuessValue.setProgressViewTrackWidth(NetworkUtils.dip2px(this, 18));
        shareTestValue.setProgressViewWidth(NetworkUtils.dip2px(this, 10));
        shareTestValue.setProgressViewTrackWidth(NetworkUtils.dip2px(this, 18));
        shareGuessResult = (TextView) findViewById(R.id.share_guess_result);
        shareGuessGold = (TextView) findViewById(R.id.share_guess_gold);
        shareLayout = (LinearLayout) findViewById(R.id.data_test_compare_share_layout);

        // Sent once views and receiver are set up, so listeners for GUESS_TEST_COMPLETE know the
        // comparison screen is ready.
        Intent completeIntent = new Intent();
        completeIntent.setAction(TestCompareActivity.GUESS_TEST_COMPLETE);
        sendBroadcast(completeIntent);
        // gson and an empty rule list are prepared here for loadGuessRules, which runs later from
        // showGuessResult.
        gson = new Gson();
        guessRules = new ArrayList<GuessRule>();

        // Tapping the time point label opens the time point selection through
        // TimePointClickListener.
        dataTypeText.setOnClickListener(new TimePointClickListener(this));
    }

    @Override
    protected void onDestroy() {
        Log.i("chen", "CompareActivity:onDestroy");
        // Removal errors are only logged, so destruction still continues to super.onDestroy.
        try {
            unregisterReceiver(stateReceiver);
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed while a paper is inserted or a test runs; otherwise the case falls
            // through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                // 测量中屏蔽返回键
                if (deviceState == DeviceService.DeviceState.TEST_PAPER_INSERTED
                        || deviceState == DeviceService.DeviceState.START_TEST) {
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        Log.i("chen", "CompareActivity:onResume");
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 保存测量值
        if (testData != null && valueStatus != null) {
            outState.putParcelable("test_data", testData);
            outState.putBoolean("test_finish_flag", testFinished);
            outState.putInt("test_val_status", valueStatus.ordinal());
            outState.putString("test_suggest", suggest);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        Log.i("chen", "CompareActivity:onStop");
        super.onStop();
    }

}
