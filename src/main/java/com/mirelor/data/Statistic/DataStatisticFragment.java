/*
 * Shows blood-glucose statistics for the last week, last month and last three months in a list,
 * with the target ranges shown in a top view. Data-source callbacks for changes, settings and
 * reloads refresh at once when this tab is the one shown. Otherwise they set reloadPending, so
 * that onResume refreshes later. A refresh chooses whose data and settings to use and starts a
 * StatisticLoadTask, which computes the three periods off the main thread and posts each one to
 * handler; showSettings then redraws the ranges. In friend mode it also shows a loading dialog and
 * asks the data source to query data, and dataComplete closes the dialog and computes again.
 */
package com.mirelor.data.Statistic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.activity.DataModule;
import com.mirelor.data.adapter.StatisticAdapter;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.third.share.ShareManager;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 血糖分析（统计分析）Fragment类，在数据模块的统计分析标签内
 */
public class DataStatisticFragment extends DataFragmentBase implements View.OnClickListener {
    /** 当前Fragment所处的Index索引 */
    public static final int FRAGMENT_INDEX = 3;

    /**
     * Message codes for the what field of handler; StatisticLoadTask sends the first three, one
     * per period, in this order.
     */
    private static final int LAST_WEEK = 1;
    private static final int LAST_MONTH = 2;
    private static final int LAST_THREE_MONTH = 3;
    private static final int SHARE = 4;

    /** 列表 */
    private ListView statisticList;
    /** 数据源用于描绘列表基本数据 */
    StatisticAdapter statisticAdapter;

    /** 设置图标按钮 */
    private IconTextView settingsButton;
    /** 餐前范围文本 */
    private TextView eatBeforeText;
    /** 餐后范围文本 */
    private TextView eatAfterText;
    /** 睡前范围文本 */
    private TextView sleepBeforeText;
    /** 凌晨范围文本 */
    private TextView dawnText;
    /** 空腹范围文本 */
    private TextView emptyText;

    /** 下次显示时是否需要刷新统计数据 */
    private boolean reloadPending;

    /**
     * Created once in onCreate and reused; it is shown during friend-mode refreshes and during
     * reloads, and dismissed in dataComplete.
     */
    private LoadingDialog loadingDialog;
    /** 是否重新加载数据 */
    private boolean reloadFlag = false;

    /** 统计子数据 */
    ArrayList<ModelStatistic> statistics = new ArrayList<ModelStatistic>();
    /**
     * Built in onCreateView; buildShareView creates a fresh header if this is null.
     */
    private LinearLayout shareHeader;

    /** 接收统计计算线程的消息 */
    private Handler handler = new StatisticHandler(this);

    /** 刷新统计数据 */
    private void refreshStatistics() {
        // Skips the refresh while the data source is syncing after login or is not yet ready to
        // load; these checks only run when a data source exists.
        if(getDataSource() != null) {
            if(getDataSource().isLoginSyncData()) {
                return;
            }

            if(!getDataSource().isReadyLoadData()) {
                return;
            }
        }

        statisticAdapter.notifyDataSetChanged();

        // 刷新好友的数据
        if(getDataSource().isShowFriend()){
            if (!loadingDialog.isShowing()) {
                loadingDialog.show(getActivity(), getString(R.string.loading), false);
            }
            statisticAdapter.notifyDataSetChanged();

            //时间
            long startDate = System.currentTimeMillis()+2592000000L;//一个月后
            //再向前推四个月
            Calendar c = Calendar.getInstance();
            // The window runs from four calendar months before a point 30 days ahead (2592000000
            // ms is 30 × 24 × 3600 × 1000), so it reaches about three months back from now, which
            // covers the three-month statistic.
            c.setTimeInMillis(startDate);
            c.add(Calendar.MONTH, -4);
            long endDate = c.getTime().getTime();

            // The earlier bound, endDate, is passed before startDate; when the query finishes,
            // dataComplete computes the statistics again.
            getDataSource().queryData(FRAGMENT_INDEX, DataAction.DATA_ACTION_RELOAD, endDate,startDate,true);
        }

        // The task must get its user and settings before execute; the branches below choose them.
        StatisticLoadTask statisticLoadTask = new StatisticLoadTask();

        // 判断当前APP的类型，是否为医护端
        if ("doctor".equals("mirelor") && getDataSource() != null) {
            statisticLoadTask.setUserSn(getDataSource().getCurUser());
            ModelDataSettings ds = getDataSource().getSetting();
            statisticLoadTask.setSettings(ds);
        } else {
            // 判断是否是显示好友服务传递的血糖数据
            if ( getDataSource() == null || getDataSource().isShowFriend()) {
                // Friend mode computes on the currently shown user with that user's settings, and
                // also hands those settings to the adapter.
                statisticLoadTask.setUserSn(getDataSource().getCurUser());
                //友情传递的血糖数据使用好友的设置
                statisticLoadTask.setSettings(getDataSource().getSetting());
                //传递的设置要显示在页面中
                statisticAdapter.setDataSettings(getDataSource().getSetting());
            } else {
                //如果是自己的数据则使用自己的设置
                statisticLoadTask.setUserSn(getDataSource().getOwnUser());
                // For the user's own data, the statistics use the logged-in user's own settings.
                ModelDataSettings ds1 = getDataSource().getOwnSetting();
                statisticLoadTask.setSettings(ds1);
            }
        }

        // doInBackground ignores the string argument; results come back through handler, so the
        // list fills in after this method returns.
        statisticLoadTask.execute("");
        showSettings();
    }

    /**
     * 显示设置
     */
    private void showSettings() {
        ModelDataSettings setting;
        // Always reads getSetting, the shown user's settings, so in friend mode the ranges are the
        // friend's; when it is null the text views keep their old text.
        setting = getDataSource().getSetting();

        statisticAdapter.setDataSettings(setting);
        if(setting != null) {
            eatBeforeText.setText(setting.getEatBefore(getActivity()));
            eatAfterText.setText(setting.getEatAfter(getActivity()));
            sleepBeforeText.setText(setting.getSleepBefore(getActivity()));
            dawnText.setText(setting.getDawn(getActivity()));
            emptyText.setText(setting.getEmpty(getActivity()));
        }
    }

    /**
     * 构建分享View视图
     *
     * @return  返回分享View
     */
    private View buildShareView() {
        // Cleared first so that repeated shares don't stack old rows.
        shareContainer.removeAllViews();
        if(shareHeader!=null) {
            shareContainer.addView(shareHeader);
        } else {
            shareContainer.addView(createShareHeader());
        }
        // Passes no convertView and no parent, so the adapter has nothing from the ListView to
        // recycle when it builds each shared row.
        for (int i = 0; i < statisticAdapter.getCount(); i++) {
            View v = statisticAdapter.getView(i, null, null);
            shareContainer.addView(v);
        }
        // The caller shares the scroll view from the layout that wraps the container.
        return shareScroll;
    }

    /**
     * 创建分享View视图Header头顶
     *
     * @return  分享头顶
     */
    private LinearLayout createShareHeader() {
        // The title is the active user's name, or the temporary-user string when there is no user
        // or the user is temporary.
        LinearLayout shareHeader = (LinearLayout) View.inflate(getActivity(), R.layout.data_static_share_head, null);
        TextView titleView = (TextView) shareHeader.findViewById(R.id.action_bar_title_static);
        User user = ((AppContext) getActivity().getApplication()).getActiveUser();
        if (user == null || user.isTemp()) {
            titleView.setText(R.string.user_tmep_name);
        } else {
            titleView.setText(user.getName());
        }
        return shareHeader;
    }

    /**
     * 接口监听回调：数据源变化（增，删，改）
     * <p>
     *          <uL>
     *              <li>增，删，改可以触发当前Fragment的刷新</li>
     *          </uL>
     *     </p>
     *
     *      @param o    数据源实体
     *      @param action   变化动作DataAction
     */
    @Override
    public void dataChanged(Object o, DataAction action) {
        super.dataChanged(o, action);
        switch (action){
            case DATA_ACTION_ADD:
            case DATA_ACTION_DELETE:
            case DATA_ACTION_MODIFY:
                // Refreshes immediately only when this tab is the one on screen; otherwise the
                // refresh waits for onResume through reloadPending.
                if (getDataSource() != null && getDataSource().getShowIndex() == FRAGMENT_INDEX) {
                    refreshStatistics();
                } else {
                    reloadPending = true;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dataComplete(DataAction action, int nTotal) {
        super.dataComplete(action, nTotal);
        // Closes the dialog opened by refreshStatistics or dataReload.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }

        // 刷新好友的数据
        if (getDataSource().isShowFriend()) {
            // In friend mode the statistics are computed again once the load finishes, with the
            // friend's settings.
            StatisticLoadTask statisticLoadTask = new StatisticLoadTask();
            statisticLoadTask.setUserSn(getDataSource().getCurUser());
            //友情传递的血糖数据使用好友的设置
            statisticLoadTask.setSettings(getDataSource().getSetting());
            //传递的设置要显示在页面中
            statisticAdapter.setDataSettings(getDataSource().getSetting());
            statisticLoadTask.execute("");
        }
    }

    @Override
    public void dataReload(Object o) {
        super.dataReload(o);
        reloadFlag = true;
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(getActivity(), getString(R.string.loading), false);
        }
        // o is cast to a list of ModelStatistic for the adapter; a null argument only shows the
        // dialog.
        if(o != null) {
            @SuppressWarnings("unchecked")
            ArrayList<ModelStatistic> temp =(ArrayList<ModelStatistic>) o;
            statisticAdapter.setList(temp);
            statisticAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.data_statistic_fragment, null);
        statisticList = (ListView) view.findViewById(R.id.data_statistic_list);
        shareContainer = (LinearLayout) view.findViewById(R.id.ll_share);
        shareScroll = (ScrollView) view.findViewById(R.id.sc_share);
        // The top view is always inflated and its views looked up, even when it is not added as a
        // list header, so showSettings and the listener can always reach them.
        View topView = LayoutInflater.from(getActivity()).inflate(R.layout.data_statictis_list_top_view, null);
        if ("mirelor".equals("doctor")) {
            // 医护端才添加头布局
            statisticList.addHeaderView(topView);
        }
        settingsButton = (IconTextView) topView.findViewById(R.id.data_statistic_settings);
        settingsButton.setOnClickListener(this);
        tipView = (TextView) view.findViewById(R.id.tv_title_tip);

        eatBeforeText = (TextView) topView.findViewById(R.id.data_statistic_eat_before);
        eatAfterText = (TextView) topView.findViewById(R.id.data_statistic_eat_after);
        sleepBeforeText = (TextView) topView.findViewById(R.id.data_statistic_sleep_before);
        dawnText = (TextView) topView.findViewById(R.id.data_statistic_dawn);
        emptyText = (TextView) topView.findViewById(R.id.data_statistic_empty);
        // The adapter and its three placeholder entries are made only the first time; a recreated
        // view reuses the same adapter, so statistics gains no duplicate entries.
        if (statisticAdapter == null) {
            // 创建三个统计数据（最近一周、最近一月、最近三月）
            ModelStatistic sd = new ModelStatistic();
            sd.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_WEEK;
            statistics.add(sd);
            ModelStatistic sd2 = new ModelStatistic();
            sd2.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_ONE_MONTH;
            statistics.add(sd2);
            ModelStatistic sd3 = new ModelStatistic();
            sd3.timeLength = ModelStatistic.StatisticTimeLength.STATISTIC_TIME_LENGTH_THREE_MONTH;
            statistics.add(sd3);
            statisticAdapter = new StatisticAdapter(getActivity());
            if(statistics != null) {
                statisticAdapter.setList(statistics);
            }
        }
        statisticList.setAdapter(statisticAdapter);
        // The settings button is hidden but keeps its click listener.
        settingsButton.setVisibility(View.INVISIBLE);

        statisticList.setOnScrollListener(new StatisticScrollListener(this));

        //初始化分享头部
        shareHeader = createShareHeader();
        return view;
    }

    @Override
    public void onClick(View v) {

        if(getDataSource() != null) {
            Bundle mBundle = new Bundle();
            // Passes the user's own settings under data_settings and opens the settings screen for
            // a result with code 5004, with the parent fragment as receiver.
            mBundle.putParcelable("data_settings", getDataSource().getOwnSetting());

            DataModule.getInstance(getActivity()).showActivityForResult(
                    getParentFragment(), 5004,
                        5004,
                        mBundle);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // reloadPending starts true so the first onResume runs a refresh.
        reloadPending = true;
        reloadFlag = true;
        // One dialog per fragment instance, kept when the view is recreated.
        if(loadingDialog==null){
            loadingDialog = new LoadingDialog();
        }
    }

    @Override
    public void onReloadData() {
        // Same rule as dataChanged: refresh now if visible, else on the next onResume.
        if (isShow()) {
            refreshStatistics();
        } else {
            reloadPending = true;
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        // Records an analytics event each time the tab resumes.
        MobclickAgent.onEvent(getActivity(), "c70");
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            tipView.setVisibility(View.VISIBLE);
        }

        if (parentDataListener != null) {
            parentDataListener
                    .onShowIndexChanged(FRAGMENT_INDEX);
        }
        // Runs a deferred refresh once and clears the flag.
        if(reloadPending){
            refreshStatistics();
            reloadPending = false;
        }
        showSettings();
        // 判断当前APP的类型，是否为医护端
        if ("doctor".equals("mirelor")) {
            ((BaseBaseActivity) getActivity()).clearRightIcon();
        }

        // Removes rows left from an earlier share so they don't stay attached to the container.
        shareContainer.removeAllViews();
    }

    @Override
    public void settingChanged(Object o) {
        super.settingChanged(o);
        // The ranges are redrawn right away even when the statistics refresh is deferred.
        showSettings();
        if (getDataSource() != null && getDataSource().getShowIndex() == FRAGMENT_INDEX) {
            refreshStatistics();
        } else {
            reloadPending = true;
        }
    }

    @Override
    public boolean onDoShare() {
        // When offline only a toast is shown; true is returned in both cases.
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            ShareManager shareManager = new ShareManager(
                    getActivity(), statisticList);
            // The share content is rebuilt from the current adapter rows each time.
            View view = buildShareView();
            shareManager.setShareContent(view, null, null,
                    getString(R.string.plug_mirelor));
        } else {
            ToastUtils.ToastMessage(
                    getActivity(),
                    getString(R.string.invitefriends_computer_exception));
        }
        return true;
    }


    private LinearLayout shareContainer;
    private ScrollView shareScroll;

    /**
     *
     * 统计计算子线程
     */
    public class StatisticLoadTask extends AsyncTask<String, Void, Void>{

        /**
         * Set by the caller before execute and read on the background thread.
         */
        private String userSn;
        private ModelDataSettings settings;

        @Override
        protected Void doInBackground(String... params) {

            // Stops when the fragment has no activity, since the DAO is obtained from it.
            if(getActivity() == null) {
                return null;
            }
            if (isCancelled()) {
                return null;
            }
            // One timestamp is used for all three queries, so every period ends at the same
            // instant.
            long currentTime = System.currentTimeMillis();
            ModelDataDao dao = ModelDataDao.getInstance(getActivity());
            //依次计算：上周，上个月，上三个月
            ModelStatistic s1 = dao.getLastWeekStatistic(userSn, settings,
                    currentTime);
            //数据计算回调，传递数据
            handler.obtainMessage(LAST_WEEK, 0, 0, s1).sendToTarget();
            // Cancellation is checked between periods so that a cancelled task skips the remaining
            // queries; results already sent still reach handler.
            if(isCancelled()) {
                return null;
            }
            ModelStatistic s2 = dao.getLastMonthStatistic(userSn, settings,
                    currentTime);
            //数据计算回调，传递数据
            handler.obtainMessage(LAST_MONTH, 0, 0, s2).sendToTarget();
            if(isCancelled()) {
                return null;
            }
            ModelStatistic s3 = dao.getLastThreeMonthStatistic(userSn, settings,
                    currentTime);
            //数据计算回调，传递数据
            handler.obtainMessage(LAST_THREE_MONTH, 0, 0, s3).sendToTarget();

            return null;
        }

        public ModelDataSettings getSettings() {
            return settings;
        }

        public String getUserSn() {
            return userSn;
        }

        public void setSettings(ModelDataSettings settings) {

            this.settings = settings;
        }

        public void setUserSn(String userSn) {

            this.userSn = userSn;
        }

    }

}
