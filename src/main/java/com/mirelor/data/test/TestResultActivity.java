/*
 * Activity that shows the outcome of a device test: it opens with a spinner and reacts to device
 * state changes by showing either a finished result or an error message. Its record comes from a
 * comparison intent, from saved instance state, or from saveDeviceData, which inserts a new record
 * only when none exists. showFinishedState drives the result display: it colors the value, stamps
 * the time, wires the action buttons and may prompt for missing health info. Changing the time
 * point through applyTimePoint rewrites the stored record and sends a sync event. The testFinished
 * flag is shared by these paths and stops later device errors from overwriting a shown result.
 */
package com.mirelor.data.test;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataFrom;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.suggest.SuggestHelper;
import com.mirelor.data.views.CircleLoadingProgressView;
import com.mirelor.data.views.DataValueView;
import com.mirelor.device.DeviceService;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.timepoint.TimePointResolver;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 稳定之后的数据结果显示的Activity
 */
public class TestResultActivity extends BaseActivity {
    private static final String TAG = TestResultActivity.class.getSimpleName();
    AppContext appContext;
    ModelDataSettings settings;
    ModelData testData;
    /**
     * Starts at Time_Dawn, but onCreate replaces it, first with the resolver's point for the
     * current moment and then with the intent's type extra.
     */
    TimePoint timePoint = TimePoint.Time_Dawn;
    TimePointPopup commonDialog;
    private String userSn;
    /**
     * True when opened from the comparison screen; that path expects the finished record in the
     * intent instead of waiting for the device.
     */
    private boolean fromCompare;
    private TextView senseText;
    private CircleLoadingProgressView progressView;
    private DataValueView valueView;
    private TextView statusText;
    private TextView hintText;
    private LinearLayout timeLayout;
    private TextView timeText;
    private TextView typeText;
    private DeviceService deviceService;

    /**
     * Set once a result is shown. The timeout, paper-removed and not-inserted states check it so
     * they never replace a finished result, and it is saved across recreation.
     */
    private boolean testFinished = false;
    /**
     * Counts out-of-range results: it starts from the intent's exception extra and rises by one
     * each time updateResultViews shows a high or low value.
     */
    private int exception = 0;

    private AppSettings pushManager;// 用来设置是否推送
    /**
     * Advice text, rebuilt in applyTimePoint for non-temporary users; instance state is only saved
     * when it is non-empty.
     */
    String suggestion;


    /**
     * Status of the value for the current time point and settings; it is recomputed whenever the
     * time point changes and is saved as its ordinal.
     */
    DataCommon.DataValueStatus valueStatus;

    private View container;
    private ModelDataDao dataDb;
    /**
     * Registered in onCreate for the device STATE_CHANGED action and unregistered in onDestroy.
     */
    private BroadcastReceiver stateReceiver = new ResultDeviceChangeReceiver(this);

    private ScrollView scrollView;

    private LinearLayout testInfoLayout;

    private LinearLayout recordLayout;

    private LinearLayout shopLayout;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceService = DeviceService.getInstance();
        // Without a running device service there is nothing to report, so the service is started
        // and this screen closes at once; on this path the receiver is never registered.
        if(deviceService == null){
            DeviceService.startService(this, true, getString(R.string.main_folder_name));
            finish();
            return;
        }

        // On recreation the record, finished flag, status and advice come back. If
        // onSaveInstanceState wrote nothing, getInt returns 0, so valueStatus becomes the first
        // enum constant and testFinished stays false.
        if(savedInstanceState != null){
            testData = (ModelData) savedInstanceState.getParcelable("test_data");
            testFinished = savedInstanceState.getBoolean("test_finish_flag", false);
            valueStatus = DataCommon.DataValueStatus.values()[savedInstanceState.getInt("test_val_status")];
            suggestion = savedInstanceState.getString("test_suggest");
        }


        this.setNeedBroadcast(true);

        //初始化组件
        appContext = (AppContext) getApplicationContext();
        // The title is the active user's name, or the temporary-user string when there is no
        // active user or the user is temporary.
        setTitle(appContext.getActiveUser() != null?(!appContext.getActiveUser().isTemp()?appContext.getActiveUser().getName():getString(R.string.user_tmep_name)):getString(R.string.user_tmep_name));
        if(pushManager == null){
            pushManager = AppSettings.getInstance(this);
        }
        // Pushes are enabled each time this screen is created.
        pushManager.setIsCanPush(true);
        userSn = appContext.getActiveUser().getSn();

        dataDb = ModelDataDao.getInstance(getBaseContext());

        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.data_test_result_activity, null);
        setContentView(view);

        //获取配置信息
        settings = ModelDataDao.getInstance(this).querySettings(appContext.getActiveUser().getSn());

        scrollView = (ScrollView) this.findViewById(R.id.data_test_scroll_view);
        container = findViewById(R.id.data_test_result_container);
        //初始化变量
        senseText = (TextView)findViewById(R.id.small_sense_text);
        String[] senseArray = getResources().getStringArray(R.array.test_wait_sense);
        // nextInt(70) yields an index from 0 to 69, so the test_wait_sense array must hold at
        // least 70 entries.
        int index = new Random().nextInt(70);
        senseText.setText(senseArray[index]);

        //进度条区域
        progressView = (CircleLoadingProgressView) findViewById(R.id.data_test_result_progress);

        valueView = (DataValueView) findViewById(R.id.data_test_result_value);
        // The ring sizes are given in dp and converted to pixels: a 9 dp bar over an 8 dp track.
        valueView.showNewCircle(true);
        valueView.setUserSettings(settings);
        valueView.setProgressViewWidth(NetworkUtils.dip2px(this, 9.0f));
        valueView.setProgressViewTrackWidth(NetworkUtils.dip2px(this, 8.0f));
        valueView.setProgressUseType("TYPR_DATA_RESULT");

        statusText = (TextView) findViewById(R.id.data_test_result_status);
        hintText = (TextView) findViewById(R.id.data_test_result_hint);
        timeLayout = (LinearLayout) findViewById(R.id.data_time_layout);
        timeText = (TextView) findViewById(R.id.data_time);
        typeText = (TextView) findViewById(R.id.data_type);
        senseContent = (TextView)findViewById(R.id.data_result_sense_content);
        senseLayout = (LinearLayout) findViewById(R.id.data_result_sense);
        // This resolved time point is only a fallback; the intent's type extra replaces it below
        // whenever an intent is present.
        timePoint = TimePointResolver.getCurrentTimePoint(this,appContext.getActiveUser().getSn());
        detailButton = (IconTextView) findViewById(R.id.tv_record_detail);
        //更新时间点
        typeText.setOnClickListener(new ResultTimePointClickListener(this));


        testInfoLayout = (LinearLayout) findViewById(R.id.test_info_layout);
        recordLayout = (LinearLayout) findViewById(R.id.record_dieat_sport_layout);
        shopLayout = (LinearLayout) findViewById(R.id.tang_shop_layout);

        shareScrollView = (ScrollView) findViewById(R.id.data_test_scroll_view_sharelayout);
        shareTimeText = (TextView) findViewById(R.id.data_time_share);
        shareTypeText = (TextView) findViewById(R.id.data_type_share);
        shareValueView = (DataValueView) findViewById(R.id.data_test_result_value_share);
        shareHintText = (TextView) findViewById(R.id.data_test_result_hint_share);
        //注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mirelor.onlytest.device.STATE_CHANGED");
        registerReceiver(stateReceiver, filter);

        //获取传递过来的参数
        Intent intent = getIntent();
        if(intent != null){
            // A missing type extra maps to the time point with id 1, and the exception extra seeds
            // the out-of-range counter.
            timePoint = TimePoint.getTimePointById(intent.getIntExtra("type", 1));
            exception = intent.getIntExtra("exception", 0);
            fromCompare = intent.getBooleanExtra("from_compare", false);
            // The compare path needs test_data in the intent, because testData.getValue() is read
            // right away. The other path shows a restored finished result, or starts the spinner
            // and waits for the state broadcast.
            if(fromCompare){
                testData = intent.getParcelableExtra("test_data");
                suggestion = intent.getStringExtra("test_suggest");
                valueStatus = DataCommon.getValueStatus(testData.getValue(), timePoint, settings);
                showFinishedState();
            }else if(testFinished && testData != null){
                showFinishedState();
            }else{
                progressView.start();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The share ring's edit text has the same id, so the restored view state blanks the shown
        // value; it is set again here.
        if(testFinished && testData != null){
            valueView.setValue(testData.getValue());
        }
    }

    @Override
    protected void onDestroy() {
        try{
            // Wrapped because onCreate can finish before registering the receiver, and
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered.
            unregisterReceiver(stateReceiver);
        } catch (Exception e){
            Logger.printThrowable(e);
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 当OnlyTest中设备状态发生变化时,将在该方法中获得。
     * @param state
     */
    final void onDeviceStateChanged(DeviceService.DeviceState state){

        // The switch handles the state passed in, while the screen-on check after it reads
        // deviceService.state instead. Any state without its own case closes the screen through
        // default.
        switch (state) {
            case TIMEOUT_UPDATE:
                break;
            case TEST_FINISH:
                showFinishedState();
                MobclickAgent.onEvent(getBaseContext(), "c225");
                break;
            case TIME_OUT_DEVICE_SLEEP:
                break;
            case TEST_TIME_OUT:
                // Each error state resets the view and shows its own message only while no result
                // is shown; after that the finished result stays.
                if (!testFinished){
                    resetProgress();
                    valueView.setValue(0);
                    statusText.setText(R.string.data_test_result_time_out);
                }
                break;
            case TEST_PAPER_REMOVED:
                if(!testFinished){
                    resetProgress();
                    valueView.setValue(0);
                    statusText.setText(R.string.data_test_result_paper_out);
                }
                break;
            case NOT_INSERTED:
                if(!testFinished){
                    resetProgress();
                    valueView.setValue(0);
                    statusText.setText(R.string.data_test_result_device_out);
                }
                break;
            case START_TEST:
                // Progress rises as pollCount falls, with integer division: pollCount 9 gives 1, 3
                // gives 4 and 0 gives 5. Counts of 10 or more leave the progress unchanged.
                if(deviceService.pollCount < 10){
                    progressView.setProgress((11 - deviceService.pollCount)/2);
                }
                break;
            default:
                this.finish();
                break;
        }
        // Keeps the screen on while the device is connected, mid-test or holding a finished
        // result, and clears the flag for every other state so the display can sleep again.
        if (deviceService.state == DeviceService.DeviceState.COMMUNICATING
                || deviceService.state == DeviceService.DeviceState.MIRELOR_INSERTED
                || deviceService.state == DeviceService.DeviceState.DEVICE_CHECK_FINISH
                || deviceService.state == DeviceService.DeviceState.TEST_PAPER_INSERTED
                || deviceService.state == DeviceService.DeviceState.OLD_TEST_PAPER_INSERTED
                || deviceService.state == DeviceService.DeviceState.TEST_PAPER_REMOVED
                || deviceService.state == DeviceService.DeviceState.START_TEST
                || deviceService.state == DeviceService.DeviceState.TEST_FINISH){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * 设置结束键
     */
    private void setupFinishButton(){
        // Hides the back control and shows a Finish label in its place, handled by
        // ResultFinishClickListener.
        hiddenBack(true);
        setLeftText(getString(R.string.finish), new ResultFinishClickListener(TestResultActivity.this), true);
    }

    /**
     * 结果显示
     */
    private void showFinishedState() {
        // testFinished is set first so that later error states are ignored. updateResultViews
        // returns true on every path shown, so the finish button and the tip check follow each
        // time. testData must be non-null here because its value is read.
        testFinished = true;
        resetProgress();
        statusText.setText(getString(R.string.data_test_finished));
        showResultButtons();
        if(updateResultViews()){
            setupFinishButton();
            onResultDisplayed();
            User user =  appContext.getActiveUser();
            UserDbManager userDbManager = UserDbManager.getInstance(this);
            if(!user.isTemp()) {
                UserInfo userInfo = userDbManager.getUserInfoBySn(user.getSn());
                //控制添加完信息后的成员弹出框
                if(userInfo != null && userInfo.getDmType() == 5) {
                    String percentString = getResources().getString(R.string.data_user_info_input_per);
                    // Locale.US keeps number formatting fixed across device locales, so the result
                    // can be compared with the literal strings below.
                    String putString = String.format(Locale.US,percentString,
                            NetworkUtils.getHealthInfoPercent(appContext));
                    String per = putString.trim();
                    if(!per.equals("100%") && !per.equals("Complete 100%")){
                           List<ModelData> dataList = ModelDataDao.getInstance(getApplicationContext()).queryData(user.getSn(),false);
                           if(dataList.size() >= 4){
                               this.showFamilyTipDialog();
                           }
                       }
                }
            }
        }
    }

    /**
     * 显示未完成家庭成员的健康信息弹窗
     */
    private void showFamilyTipDialog(){
        NetworkUtils.showTwoButtonDialog(this, getString(R.string.reminder_family_tip3),new ResultHealthInfoClickListener(this));
    }

    /**
     * 当结果显示时，本方法将会被调用。
     */
    private void onResultDisplayed(){

    }

    /**
     * 更新UI中的各项数据组件。<p>
     */
    private boolean updateResultViews() {

        AppContext appContext = (AppContext)getApplicationContext();
        //按钮栏

        LinearLayout timeLayout = (LinearLayout) findViewById(R.id.data_time_layout);
        // Switches the layout from the waiting state to the result: the time row and value become
        // visible, and the reassurance and sense areas are hidden.
        timeLayout.setVisibility(View.VISIBLE);
        View notWorry = findViewById(R.id.data_result_layout);

        notWorry.setVisibility(View.GONE);
        valueView.setVisibility(View.VISIBLE);

        LinearLayout seLayout = (LinearLayout) findViewById(R.id.data_sense);
        seLayout.setVisibility(View.GONE);
        senseText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);



        // testData must be set here, since its value decides which of the two branches runs.
        float value=testData.getValue();



        // Out-of-range values get a fixed low or high color, bump the exception counter and show
        // the hint. In-range values take their color from the user's settings for this time point.
        if(DeviceService.isHighValue(value) || DeviceService.isLowValue(value)){
            if(DeviceService.isLowValue(value)){
                valueView.setValueColor(getResources().getColor(R.color.data_low));
            }else{
                valueView.setValueColor(getResources().getColor(R.color.data_high));
            }
            exception++;
            hintText.setVisibility(View.VISIBLE);
            if(NetworkUtils.isNotChinese(this)) {
                // Both branches stamp the current clock time, not the record's data time:
                // yyyy-MM-dd HH:mm for non-Chinese locales and the Chinese date pattern otherwise.
                timeText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
            }else{
                timeText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy年M月d日  HH:mm"));
            }
            typeText.setText(DataCommon.getTypeString(this, timePoint));

        }else{
            // Settings may still be null if the first query found none, so they are queried once
            // more before the color is computed.
            if(settings == null){
                settings = ModelDataDao.getInstance(this).querySettings(appContext.getActiveUser().getSn());
            }


            int color = DataCommon.getValueColor(this, value, timePoint, settings);
            valueView.setValueColor(color);
            hintText.setVisibility(View.GONE);

            timeLayout.setVisibility(View.VISIBLE);


            if(NetworkUtils.isNotChinese(this)) {
                timeText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
            }else{
                timeText.setText(DateUtils.formatDate(System.currentTimeMillis(), "yyyy年M月d日  HH:mm"));
            }
            typeText.setText(DataCommon.getTypeString(this, timePoint));
            appContext.getActiveUser().isTemp();
        }
        // The value, unit and time point are set after the color, on both branches.
        valueView.setValue(value);
        valueView.setUnit(DataCommon.getDataUnit(this));
        valueView.setTimePoint(timePoint);
        return true;
    }


    /**
     * 用来接收服务发送过来的消息
     * @param bundle 消息信息
     */
    @Override
    public void onActionReceive(int action, Bundle bundle){
        super.onActionReceive(action, bundle);
    }

    /**
     * 当点击Action Bar上的返回时,当前Activity结束.
     */
    @Override
    public void onBackClick() {
        // Back is ignored while a test is running. Otherwise the underlying TestActivity is closed
        // too, so leaving skips past the whole test flow.
        if(deviceService != null && deviceService.state == DeviceService.DeviceState.START_TEST){
            return;
        }
        AppManager.getAppManager().finishActivity(TestActivity.class);
        super.onBackClick();
    }

    /**
     * 按系统物理Back键时结束
     */
    @Override
    public void onBackPressed() {
        // Same rule as onBackClick, applied to the hardware key.
        if(deviceService != null && deviceService.state == DeviceService.DeviceState.START_TEST){
            return;
        }
        AppManager.getAppManager().finishActivity(TestActivity.class);
        super.onBackPressed();
    }

    /**
     * 根据timepoint获取患者建议的范围
     *
     */
    private void updateRangeText(){
        float low = 0f;
        float high = 0f;

        // With no settings there is no range, so nothing is computed.
        if(settings == null){
            return;
        }
        // Before-meal, after-meal, night and dawn points each read their own bounds. Time_Random,
        // and any point without a case, keeps 0 and 0.
        switch (timePoint){
            case Time_Breakfast_Before:
            case Time_Lunch_Before:
            case Time_Supper_Before:
                low = settings.getLowBeforeMeal();
                high = settings.getHighBeforeMeal();
                break;
            case Time_Breakfast_After:
            case Time_Lunch_After:
            case Time_Supper_After:
                low = settings.getLowAfterMeal();
                high = settings.getHighAfterMeal();
                break;
            case Time_Night:
                low = settings.getLowNight();
                high = settings.getHighNight();
                break;
            case Time_Dawn:
                low = settings.getLowDawn();
                high = settings.getHighDawn();
                break;
            case Time_Random:
                break;
        }

        String sL = DataCommon.formatDataValueNoHL(this,low);
        String sH = DataCommon.formatDataValueNoHL(this,high);

        String str = String.format(Locale.US,"%s~%s",sL,sH);
    }

    /**
     * 重置结果node
     */
    private void resetProgress(){
        // Swaps the spinner for the result container and renames the title; showFinishedState and
        // each error state call it.
        progressView.setVisibility(View.GONE);
        progressView.stop();
        container.setVisibility(View.VISIBLE);
        valueView.setVisibility(View.VISIBLE);
        setTitle(getString(R.string.reminder_monitor_data_add));
    }

    /**
     * Called after timePoint changes. It refreshes the labels; then, if a record exists, it stores
     * the new time point, recomputes the status and rebuilds the advice for a non-temporary user
     * (except for the time point with id 9). Finally it updates the database and sends sync event
     * 5012.
     */
    final void applyTimePoint() {
        typeText.setText(DataCommon.getTypeString(this, timePoint));
        valueView.setTimePoint(timePoint);
        updateRangeText();
        if(testData != null){
            testData.setTimePoint(timePoint);
            valueStatus = DataCommon.getValueStatus(testData.getValue(), timePoint, settings);
            if(appContext.getActiveUser() != null && !appContext.getActiveUser().isTemp()){
                if(timePoint != TimePoint.getTimePointById(9)){
                    suggestion = SuggestHelper.testResultSuggest(this, appContext.getActiveUser(), timePoint, testData.getValue(), valueStatus);
                }
            }
            //保存时间到数据库中去

            ModelDataDao.getInstance(getBaseContext()).updateData(testData, true);

            //action监测数据添加到云端后进行同步
            SyncEvents.sendSyncEvent(this, 5012, appContext.getActiveUser().getSn(), true, false);
        }
    }

    /**
     * Inserts the device reading only when no record exists yet, so repeated calls keep the first
     * record.
     */
    final void saveDeviceData(AppContext appContext, float value, Calendar calendar){
        //保存结果
        if(testData == null){

            testData = new ModelData();
            testData.setValue(value);
            if(appContext.getActiveUser() != null){
                testData.setUid(appContext.getActiveUser().getSn());
            }
            testData.setTimePoint(timePoint);
            testData.setDataFrom(DataFrom.DATA_FROM_DEVICE);
            // The food type is derived from the time point already set on the record, so
            // setTimePoint must come first.
            testData.setFoodType(DataCommon.getFoodTypeByTimePointHaveExtra(testData.getTimePoint()));
            testData.setDataTime(calendar.getTimeInMillis());
            testData.markModify();

            // A positive id means the insert succeeded; only then is the earliest-data time
            // checked and a sync sent.
            long dataId = ModelDataDao.getInstance(this).insertData(testData, true);
            if(dataId > 0){
                DataInfoBean infoBean = dataDb.queryModelDataInfo(appContext.getActiveUser().getSn());

                // The earliest data time is kept in seconds, while dataTime is in milliseconds. A
                // record at 5,000,500 ms is compared with min times 1000; if it is earlier, or no
                // minimum exists yet (0), it is stored as 5,000 seconds.
                if(infoBean.getMinDataTime() == 0 || testData.getDataTime() <= infoBean.getMinDataTime() * 1000){
                    infoBean.setUid(appContext.getActiveUser().getSn());
                    infoBean.setMinDataTime(testData.getDataTime() / 1000);
                    dataDb.updateDataInfoMInTime(infoBean);
                }
                testData.setId(dataId);
                SyncEvents.sendSyncEvent(this, 5012, appContext.getActiveUser().getSn(), true, false);
            }else{
                //插入数据保存失败
                ToastUtils.ToastMessage(this, R.string.data_insert_failed);
            }

            //发送推送通知
            if(!DeviceService.isHighValue(value) && !DeviceService.isLowValue(value)){
                // This notification event is sent only for readings that are neither high nor low.
                SyncEvents.setNotificationEvent(this, 5014 ,testData.getUid(), testData.getTimePoint(), testData.getValue(), testData.getDataTime());
            }
        }
    }

    /**
     * Share-layout views, looked up in onCreate alongside the main result views.
     */
    private DataValueView shareValueView;
    private TextView shareTimeText;
    private TextView shareTypeText;
    private TextView shareHintText;
    private ScrollView shareScrollView;
    private TextView senseContent;
    private LinearLayout senseLayout;
    private IconTextView detailButton;

    // 运动饮食
    private void showResultButtons() {
        // Any exception here is caught and ignored, so the steps after a failing one are skipped
        // without notice.
        try{
            View bar =  findViewById(R.id.data_test_result_button_bar);
            View guess = findViewById(R.id.guess_result_layout);
            // Hides the guess area and shows the diet and sport recording row.
            guess.setVisibility(View.GONE);
            View linearLayout = findViewById(R.id.record_dieat_sport_layout);
            linearLayout.setVisibility(View.VISIBLE);
            //出现动画
            Animation downIn = AnimationUtils.loadAnimation(this, R.anim.test_result_down_in);
            // setFillAfter keeps the bar at the animation's end position.
            downIn.setFillAfter(true);
            bar.startAnimation(downIn);
            LinearLayout saLayout = (LinearLayout) findViewById(R.id.data_sense);
            AppSettings pushManager = AppSettings.getInstance(appContext);
            //更新点击事件
            detailButton.setVisibility(View.GONE);
            // Both edit listeners are attached even though the detail button was hidden just
            // above.
            findViewById(R.id.go_add_doieat).setOnClickListener(new ResultEditDataClickListener(this));
            findViewById(R.id.tv_record_detail).setOnClickListener(new ResultEditDataWithEventListener(this));
            if(bar != null){
                bar.setVisibility(View.VISIBLE);
                saLayout.setVisibility(View.GONE);
                TextView btnShop = (TextView) findViewById(R.id.go_shopping);
                final TextView btnSetting = (TextView) findViewById(R.id.go_setting);
                btnShop.setOnClickListener(new ResultLoginClickListener(this));
                btnSetting.setOnClickListener(new ResultUserActivityListener(this));
            }
        } catch (Exception e){

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is written only when the record, the status and non-empty advice all exist;
        // otherwise onCreate falls back to its defaults.
        if(testData != null && valueStatus != null && !StringUtils.isEmpty(suggestion)){
            outState.putParcelable("test_data", testData);
            outState.putBoolean("test_finish_flag", testFinished);
            outState.putInt("test_val_status", valueStatus.ordinal());
            outState.putString("test_suggest", suggestion);
        }
        super.onSaveInstanceState(outState);
    }
}
