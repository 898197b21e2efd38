/*
 * Shows a user's recent readings as a latest-value panel, a suggestion line and a four-week trend,
 * with tabs that filter readings by meal time point. refreshData and onResume record the user and
 * settings and start a background thread. loadData fills dataList from the JSON cached in
 * AppSettings and then from ModelDataDao, posting LOAD_DATA messages to UpdateHandler. The handler
 * gives the list to the trend view and reapplies the checked tab through switchTab, which filters
 * with filterByDataType and refreshes the value panel via showLatestData. Within this view gson is
 * assigned only in refreshData, so refreshData must run before loadData or the handler serialises
 * anything.
 */
package com.mirelor.data.facade;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.module.ModFacadeView;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataTypeBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataCache;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.suggest.SuggestHelper;
import com.mirelor.data.views.DataFacadeTrendView;
import com.mirelor.data.views.DataValueView;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.user.db.bean.User;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 数据模块 - 零散数据界面之一
 *
 */
public class DataFacadeView extends ModFacadeView {

    private final static String TAG = "DataFacadeView";

    private TextView suggestView;
    private TextView dataInfoView;
    private TextView normalRangeView;
    private TextView reminderView;
    private DataValueView valueView;
    /**
     * Shown or hidden by display(), which compares a given time with the stored time of the last
     * ask-doctor click.
     */
    TextView askDoctorRedPoint;

    /**
     * Hidden in initView, but UpdateHandler still reads its checked id to reapply the tab, so the
     * checked button keeps controlling the filter.
     */
    RadioGroup radioGroup;
    /**
     * Set by switchTab: 0 all, 1 fasting, 2 before meal, 3 after meal.
     */
    private int selectedTab;

    /**
     * Built in refreshData with a FieldExclusionStrategy, so drugList, foodList and sportList are
     * left out of the cached JSON.
     */
    Gson gson;

    /**
     * 用户的序列号
     */
    String userSn;
    /**
     * 当前用户的序列号
     */
    private String currentUserSn;

    /**
     * 上下文环境
     */
    Context context;

    ModelDataDao dataDb;
    DataFacadeTrendView trendView;

    /**
     * Per-user target ranges, reloaded in onResume and refreshData and loaded lazily in
     * showLatestData; RadioCheckListener ignores tab changes while this is null.
     */
    ModelDataSettings settings;
    ModelDataCache modelDataCache;

    private User activeUser;

    /**
     * Readings shown in the trend view; loadData replaces the whole list, and UpdateHandler sorts
     * and edits it in place.
     */
    ArrayList<ModelData> dataList;
    /**
     * When non-null, filtered with the same rule as dataList and passed to the trend view's
     * insulin series.
     */
    private ArrayList<ModelData> insulinList;
    private ModelData lastData;
    AppContext appContext;
    private AppSettings cacheManager;

    private static final String RECENT_DATA = "recent_data";
    final public static String TAB_INDEX = "tab_index";


    public DataFacadeView(Context context) {
        super(context);
        this.context = context;
        // The AppContext, DAO and settings objects all come from the application context; initView
        // then builds the child views before the inherited title is hidden.
        this.appContext = (AppContext) this.context.getApplicationContext();
        dataDb = ModelDataDao.getInstance(this.context.getApplicationContext());
        cacheManager = AppSettings.getInstance(this.context.getApplicationContext());
        initView(context);
        hideTitle(true);
    }

    /**
     * 根据指定的测试类型过滤出测试数据
     *
     * @param originData 原始数据
     * @param type       过滤的类型
     * @return 过滤后的数据
     */
    private ArrayList<ModelData> filterByDataType(ArrayList<ModelData> originData,
                                                  DataTypeBean type) {
        // Limosis keeps breakfast-before readings only, Before keeps lunch- and supper-before,
        // After keeps the three after-meal points, and readings with a null time point match none
        // of them. Any other type returns originData itself, not a copy. Example:
        // breakfast-before, lunch-before and dawn readings give 1, 1 and 0 readings for these
        // three types.
        ArrayList<ModelData> filterData = new ArrayList<>();
        if (type == DataTypeBean.DataTypeLimosis) {
            for (ModelData data : originData) {
                TimePoint dataTimePoint = data.getTimePoint();
                if (dataTimePoint == TimePoint.Time_Breakfast_Before) {
                    filterData.add(data);
                }
            }
        } else if (type == DataTypeBean.DataTypeBefore) {
            for (ModelData data : originData) {
                TimePoint dataTimePoint = data.getTimePoint();
                if (dataTimePoint != null
                        && (dataTimePoint == TimePoint.Time_Lunch_Before || dataTimePoint == TimePoint.Time_Supper_Before)) {
                    filterData.add(data);
                }
            }
        } else if (type == DataTypeBean.DataTypeAfter) {
            for (ModelData data : originData) {
                TimePoint dataTimePoint = data.getTimePoint();
                if (dataTimePoint != null
                        && (dataTimePoint == TimePoint.Time_Breakfast_After
                        || dataTimePoint == TimePoint.Time_Lunch_After || dataTimePoint == TimePoint.Time_Supper_After)) {
                    filterData.add(data);
                }
            }
        } else {
            return originData;
        }

        return filterData;
    }

    /* **********************************************************
     * 功能函数接口
     **********************************************************
     */
    final void loadData() {
        // Only the active user's readings go through the JSON cache; for any other sn the database
        // is queried directly.
        if (TextUtils.equals(appContext.getActiveUser().getSn(), userSn)) {
            String json = AppSettings.getInstance(context).getRecentlyData(userSn);
            Type listType = new ModelDataListType(this).getType();

            ArrayList<ModelData> weekData = null;
            // Gson returns null for a null string, which sends a missing cache to the database
            // branch below.
            weekData = (ArrayList<ModelData>) gson.fromJson(json, listType);

            if (weekData != null && weekData.size() > 0) {

                MobclickAgent.onEvent(context, "c22");

                long start = weekData.get(weekData.size() - 1).getDataTime();
                long starttime = DateUtils.getSomeDayStartTime(-4 * 7 * 24 * 60 * 60 * 1000l);


                // Staleness is judged by the last cached reading. If it is more than 28 days
                // (2,419,200,000 ms) old, the cache is ignored and dataList keeps its previous
                // contents for the first update message.
                if (System.currentTimeMillis() - weekData.get(weekData.size() - 1).getDataTime() > 4 * 7 * 24 * 60 * 60 * 1000l) {
                    // 缓存数据已过期，不使用

                } else {
                    ArrayList<ModelData> temp = new ArrayList();
                    for (ModelData modelData : weekData) {
                        long timeStart = DateUtils.getTodayEndTime();
                        long time = modelData.getDataTime();
                        // Drops readings more than 29 days (2,505,600,000 ms) before the end of
                        // today. For example, a reading 30 days back is removed while one 20 days
                        // back stays.
                        if (timeStart - time > 29 * 24 * 60 * 60 * 1000L) {
                            temp.add(modelData);
                        }
                    }
                    weekData.removeAll(temp);
                    dataList = weekData;

                }
                // Redraws first from cached data, then replaces dataList with a fresh database
                // query so the view updates again.
                sendUpdateMessage();
                weekData = queryWeekData();
                dataList = weekData;
                if (dataList != null && dataList.size() > 0) {
                    // Serialises a shallow copy of the list. A failure is logged and leaves
                    // vpaJSON empty, so the previous cache is not overwritten.
                    ArrayList<ModelData> datas = (ArrayList<ModelData>) dataList.clone();
                    String vpaJSON = "";
                    try {
                        vpaJSON = gson.toJson(datas);
                    } catch (Exception e) {
                        Log.e("weekData", datas.toString());
                        com.mirelor.common.logger.Logger.printThrowable(e);
                    }
                    if (!TextUtils.isEmpty(vpaJSON))
                        AppSettings.getInstance(context).setRecentlyData(userSn, vpaJSON);

                }
            } else {
                // 如果没有本地数据，则到数据库里面取
                weekData = queryWeekData();
                // With no usable cache the database result is used and, if non-empty, written back
                // as the new cache.
                dataList = weekData;

                if (dataList != null && dataList.size() > 0) {
                    ArrayList<ModelData> datas = (ArrayList<ModelData>) dataList.clone();
                    String vpaJSON = "";
                    try {
                        vpaJSON = gson.toJson(datas);
                    } catch (Exception e) {
                        Log.e("weekData", datas.toString());
                        com.mirelor.common.logger.Logger.printThrowable(e);
                    }
                    if (!TextUtils.isEmpty(vpaJSON))
                        AppSettings.getInstance(context).setRecentlyData(userSn, vpaJSON);

                }
            }

        } else {
            // Other users neither read nor write the cache.
            dataList = queryWeekData();
        }
        // Sends one update on the database-only paths and a second update after the early one on
        // the cached path.
        sendUpdateMessage();

    }

    /**
     * Gson exclusion that never skips a class and skips a field whose name exactly equals
     * (case-sensitive) any entry in fieldNames.
     */
    public class FieldExclusionStrategy implements ExclusionStrategy {
        String[] fieldNames;

        public FieldExclusionStrategy(String[] fieldNames) {
            this.fieldNames = fieldNames;
        }

        @Override
        public boolean shouldSkipClass(Class<?> cla) {
            return false;
        }

        @Override
        public boolean shouldSkipField(FieldAttributes fs) {
            for (String fieldName : fieldNames) {
                if (fieldName.equals(fs.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    void switchTab(int checkId) {
        // The four radio buttons stay disabled while the view is rebuilt and are re-enabled at the
        // end. A checkId matching no case, such as -1 when nothing is checked, only refreshes the
        // value view's settings. settings is read directly here, so it must already be loaded.
        setRadioEnabled(false);
        valueView.setUserSettings(settings);
        float[] values;
        switch (checkId) {
            case R.id.data_facade_radio_all: // 显示全部数据
                MobclickAgent.onEvent(getContext(), EventIds.HOME_ALL_RADIO);
                selectedTab = 0;
                showLatestData(lastData);
                // values[0] and values[1] are used as the low and high target lines for the
                // unfiltered tab.
                values = SuggestHelper.getSettingBounds(settings);
                trendView.setTargetValue(values[0], values[1]);
                trendView.setData(filterByDataType(dataList, DataTypeBean.DataTypeAll));
                if (insulinList != null)
                    trendView.setInsulinData(filterByDataType(insulinList, DataTypeBean.DataTypeAll));
                break;
            case R.id.data_facade_radio_empty: // 空腹血糖
                MobclickAgent.onEvent(getContext(), EventIds.HOME_FASTING_RADIO);
                selectedTab = 1;
                valueView.setTimePoint(TimePoint.Time_Breakfast_Before);
                showLatestData(lastData);
                // Fasting and before-meal tabs share the before-meal range; the after-meal tab
                // uses the after-meal range.
                trendView.setTargetValue(settings.getLowBeforeMeal(),
                        settings.getHighBeforeMeal());
                trendView.setData(filterByDataType(dataList, DataTypeBean.DataTypeLimosis));
                if (insulinList != null)
                    trendView.setInsulinData(filterByDataType(insulinList, DataTypeBean.DataTypeLimosis));
                break;
            case R.id.data_facade_radio_before: // 餐前血糖
                MobclickAgent.onEvent(getContext(), EventIds.HOME_BEFORE_RADIO);
                selectedTab = 2;
                valueView.setTimePoint(TimePoint.Time_Lunch_Before);
                showLatestData(lastData);
                trendView.setTargetValue(settings.getLowBeforeMeal(),
                        settings.getHighBeforeMeal());
                trendView.setData(filterByDataType(dataList, DataTypeBean.DataTypeBefore));
                if (insulinList != null)
                    trendView.setInsulinData(filterByDataType(insulinList, DataTypeBean.DataTypeBefore));
                break;
            case R.id.data_facade_radio_after: // 餐后血糖
                MobclickAgent.onEvent(getContext(), EventIds.HOME_AFTER_RADIO);
                selectedTab = 3;
                valueView.setTimePoint(TimePoint.Time_Lunch_After);
                showLatestData(lastData);
                trendView.setTargetValue(settings.getLowAfterMeal(),
                        settings.getHighAfterMeal());
                trendView.setData(filterByDataType(dataList, DataTypeBean.DataTypeAfter));
                if (insulinList != null)
                    trendView.setInsulinData(filterByDataType(insulinList, DataTypeBean.DataTypeAfter));
                break;
        }
        setRadioEnabled(true);
    }

    /**
     * 加载界面中相应的控件
     */
    private void initView(Context context) {
        // Inflated without a parent, then added through insertView; the findViewById lookups below
        // depend on that insertion.
        View dataFacadeContentView = LayoutInflater.from(context).inflate(
                R.layout.data_facade_view_buttons, null);
        insertView(dataFacadeContentView, null);

        // Date labels are looked up on the inflated root directly.
        initDateLabels(dataFacadeContentView);

        suggestView = (TextView) DataFacadeView.this.findViewById(R.id.data_facade_suggest_view);
        dataInfoView = (TextView) DataFacadeView.this.findViewById(R.id.tv_data_info);
        normalRangeView = (TextView) DataFacadeView.this.findViewById(R.id.normal_rang);
        valueView = (DataValueView) DataFacadeView.this.findViewById(R.id.data_facade_value_view);
        // Read-only here; taps are handled by ValueClickListener.
        valueView.setEditable(false);
        activeUser = ((AppContext) context.getApplicationContext()).getActiveUser();
        if (activeUser != null) {
            // Uses the active user's settings at construction time; refreshData may later load
            // settings for a different sn.
            valueView.setUserSettings(dataDb.querySettings(activeUser.getSn()));
        }
        valueView.setTimePoint(TimePoint.Time_None);
        valueView.showAverageView(true);
        LinearLayout.LayoutParams valueViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Negative 5-pixel margins on every side, centred in the parent.
        valueViewLayoutParams.setMargins(-5, -5, -5, -5);
        valueViewLayoutParams.gravity = Gravity.CENTER;
        valueView.setValueViewLayoutPrama(valueViewLayoutParams);
        valueView.setOnClickListener(new ValueClickListener(this));

        radioGroup = (RadioGroup) DataFacadeView.this
                .findViewById(R.id.data_facade_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this));
        radioGroup.setVisibility(View.GONE);

        DataFacadeView.this.findViewById(R.id.data_facade_adding_testing).setOnClickListener(
                new AddTestingClickListener(this, context));

        Button guess = (Button) DataFacadeView.this.findViewById(R.id.data_facade_guess);

        ImageView hotImage = (ImageView) findViewById(R.id.iv_guess_hot);
        String url = AppSettings.getInstance(context).getGuessAd();
        // The hot badge is shown only when a guess-ad URL has been stored.
        if (TextUtils.isEmpty(url)) {
            hotImage.setVisibility(GONE);
        } else {
            hotImage.setVisibility(VISIBLE);
            VolleyNetClient.getClient(this.context).loadImage(hotImage, url, R.drawable.guesshot, R.drawable.guesshot);
        }
        guess.setOnClickListener(new GuessClickListener(this, context));

        Button askDoctor = (Button) DataFacadeView.this.findViewById(R.id.data_facade_ask_doctor);
        askDoctor.setOnClickListener(new AskDoctorClickListener(this, context));


        trendView = (DataFacadeTrendView) DataFacadeView.this
                .findViewById(R.id.data_facade_trend_view);

        reminderView = (TextView) DataFacadeView.this
                .findViewById(R.id.data_facade_reminder_message);

        askDoctorRedPoint = (TextView) DataFacadeView.this.findViewById(R.id.tv_ask_doctor_red_point);
    }

    /**
     * One label per week boundary of the four-week trend.
     */
    private int[] dateViewIds = new int[]{R.id.tv_date1, R.id.tv_date2, R.id.tv_date3, R.id.tv_date4, R.id.tv_date5};
    /**
     * 86,400,000 ms.
     */
    private final long dayMillis = 24 * 60 * 60 * 1000;

    private void initDateLabels(View root) {

        long currentTime = DateUtils.getTodayEndTime();

        for (int i = 0; i < dateViewIds.length; i++) {
            TextView dateView = (TextView) root.findViewById(dateViewIds[i]);
            // Label i shows the end of today minus (4 - i) weeks: i = 0 is 28 days ago and i = 4
            // is today, formatted as month-day.
            String date = DateUtils.formatDate(currentTime - (4 - i) * 7 * dayMillis, "MM-dd");
            dateView.setText(date);
        }

    }


    /**
     * 显示最新的数据
     *
     * @param modelData 数据
     */
    private void showLatestData(ModelData modelData) {

        // With no reading, the text is cleared, the value is set to 0 and the "no last time"
        // string is shown.
        if (modelData == null) {
            dataInfoView.setText("");
            normalRangeView.setText("");
            valueView.setValue(0.0f);
            String time = context.getResources().getString(R.string.last_time_none);
            suggestView.setText(time);
            return;
        }
        long time = modelData.getDataTime();
        valueView.setValue(modelData.getValue());
        valueView.setTimePoint(modelData.getTimePoint());
        StringBuilder timeStr = new StringBuilder(DateUtils.formatDate(time, "yyyy-MM-dd"));
        dataInfoView.setText(timeStr.append("  ").append(modelData.getTimePoint().getResString(context)));


        if (settings == null) {
            // Lazy fallback uses currentUserSn, which only onResume assigns.
            settings = dataDb.querySettings(currentUserSn);
        }
        // bound[0] and bound[1] are the low and high limits for the reading's own time point.
        float[] bound = settings.getSettingRangByTimePoint(modelData.getTimePoint());

        float low = bound[0];
        float high = bound[1];

        float current = modelData.getValue();

        StringBuilder limLow = new StringBuilder(context.getResources().getString(R.string.normal_rang))
                .append(DataCommon.formatDataValueNoHL(context, low)).append("~")
                .append(DataCommon.formatDataValueNoHL(context, high));
        normalRangeView.setText(limLow);

        // Integer division gives whole days. For example, 6.9 days becomes 6, which is over 5 and
        // shows the "days ago" text with 6; 5.9 days becomes 5 and falls through to the range
        // check.
        long days = (System.currentTimeMillis() - time) / (1000 * 60 * 60 * 24);

        if (days > 5) // 如果距离当前时间很久
        {
            String beforeDays = context.getResources().getString(
                    R.string.last_time_by_5_day_befor);
            suggestView.setText(String.format(Locale.US, beforeDays, days));
        } else {

            // A value equal to either bound counts as normal; only strictly above high or below
            // low changes the message.
            int id = R.string.last_time_normal;
            if (current > high) {
                id = R.string.last_time_high;
            } else if (current < low) {
                id = R.string.last_time_low;
            }
            suggestView.setText(context.getResources().getString(
                    id));
        }
    }

    /**
     * 设置RadioGroup中各Button控件的状态。
     *
     * @param enabled true-可用状态；false-不可用状态。
     */
    private void setRadioEnabled(boolean enabled) {
        findViewById(R.id.data_facade_radio_all).setEnabled(enabled);
        findViewById(R.id.data_facade_radio_empty).setEnabled(enabled);
        findViewById(R.id.data_facade_radio_before).setEnabled(enabled);
        findViewById(R.id.data_facade_radio_after).setEnabled(enabled);
    }

    /**
     * 更新UI
     */
    public final static int LOAD_DATA = 1;

    private void sendUpdateMessage() {
        // Posting through the handler lets loadData run on a background thread while UpdateHandler
        // touches views on the handler's own thread.
        Message msg = updateHandler.obtainMessage();
        msg.what = LOAD_DATA;
        updateHandler.sendMessage(msg);
    }

    /**
     * UpdateHandler calls the no-argument Handler constructor, so messages are handled on the
     * looper of the thread that constructed this view.
     */
    private Handler updateHandler = new UpdateHandler(this);

    /**
     * UpdateHandler sorts dataList with this before taking its last element.
     */
    Comparator<ModelData> timeComparator = new DataTimeComparator(this);


    /**
     * 查询最近四周的数据
     *
     * @return 数据列表
     */
    private ArrayList<ModelData> queryWeekData() {
        ArrayList<ModelData> cacheData = new ArrayList<>();
        // The window runs from the start of the day 28 days ago to the start of the day 28 days
        // ahead, so readings timestamped up to four weeks in the future are included too.
        long startTime = System.currentTimeMillis() - 4 * 7 * 24 * 60 * 60 * 1000L;
        startTime = DateUtils.getSomeDayStartTime(startTime);//将开始时间重置为当天的开始
        long endTime = System.currentTimeMillis() + 4 * 7 * 24 * 60 * 60 * 1000L;
        endTime = DateUtils.getSomeDayStartTime(endTime);
        ArrayList<ModelData> dataList = dataDb.getDayDataByPointASC(userSn, startTime, endTime);
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                ModelData modelData = dataList.get(i);
                if (modelData.getTimePoint() == TimePoint.Time_Random) {
                    dataList.remove(modelData);  // 删除随机时间点数据
                    // Steps back so the element that shifted into index i is examined next.
                    i--;
                }
                if (modelData.getTimePoint() == TimePoint.Time_Dawn) { // 先把凌晨点提前
                    dataList.remove(modelData);
                    dataList.add(0,modelData);
                }
            }
            // Copied into a fresh list, so the result is empty rather than null when nothing is
            // found.
            cacheData.addAll(dataList);
        }
        return cacheData;
    }

    /* **********************************************************
     * 接口实现
     * **********************************************************
     */


    /**
     * 根据最后一次点击问医生的时间设置红点的显示状态。
     *
     * @param userSn 当前用户的sn号
     * @param me     用于比较的时间（秒）
     */
    public void display(String userSn, long me) {
        // Times are in seconds, and -2 is returned when no click was recorded. The red point shows
        // when me is at or after the last click, so with the default any me of at least -2 shows
        // it.
        long index = AppSettings.getInstance(context).getClickAskDoctorTime(userSn, -2);
        Log.i("DataFacadeView", "time:" + new Date(me * 1000).toLocaleString() + " , lastClickAskDoctorTime:" + new Date(index * 1000).toLocaleString());
        askDoctorRedPoint.setVisibility(me >= index ? View.VISIBLE : View.GONE);


    }

    @Override
    public void onResume() {
        super.onResume();

        AppContext appContext = (AppContext) context.getApplicationContext();
        if (appContext.getActiveUser() != null) {
            currentUserSn = appContext.getCurrentUserSn();
            // Settings are reloaded on every resume; with no active user, the previous
            // currentUserSn and settings are kept.
            settings = dataDb.querySettings(currentUserSn);
        }
        // Data loading runs on a new thread rather than the caller's.
        new Thread(new ResumeLoadThread(this)).start();
    }


    /**
     * 刷新数据
     *
     * @param userSn 用户的sn号
     */
    public void refreshData(String userSn) {
        this.userSn = userSn;
        String[] filterAttr = {"drugList", "foodList", "sportList"};
        // Rebuilt on each refresh; the cache written with it leaves these three list fields out.
        gson = new GsonBuilder().setExclusionStrategies(
                new FieldExclusionStrategy(filterAttr)).create();

        AppContext appContext = (AppContext) context.getApplicationContext();
        // A null argument falls back to the current user's sn. Settings are loaded when an sn is
        // known.
        if (this.userSn == null) {
            this.userSn = appContext.getCurrentUserSn();
        }
        if (this.userSn != null) {
            settings = dataDb.querySettings(this.userSn);
        }

        // Loading happens on a new thread after userSn and settings are set.
        new Thread(new RefreshLoadThread(this)).start();

    }
}
