/*
 * Trend chart screen: keeps a list of ModelData sorted ascending, passes it to a DataTrendGroup,
 * and tracks a window start time (viewStart) that, together with the mode, sets the range shown
 * and requested. The group asks for more data through onDataLoad, which calls the host's
 * queryData. Results return through dataChanged, which merges them into the list, and
 * dataComplete, which decrements pendingLoads and closes the loading dialog when it reaches zero.
 * Refreshes are debounced by posting RefreshTask on a Handler after 100 ms; while the fragment is
 * hidden they are held in pendingRefresh until onResume.
 */
package com.mirelor.data.trend;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.main.DataFragmentHost;
import com.mirelor.data.trend.views.DataTrendGroup;
import com.mirelor.data.trend.views.DataTrendLineView;
import com.mirelor.data.trend.views.DataTrendPopupWindow;
import com.mirelor.data.trend.views.DataTrendView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * 趋势图界面。<br/>
 *
 */
public class DataTrendFragment extends DataFragmentBase implements View.OnClickListener,
        DataTrendLineView.OnModeChangedListener, DataTrendGroup.OnPageChangedListener,
        DataTrendLineView.OnDataLoadListener, DataTrendLineView.OnTrendDateChangedListener,
        DataTrendPopupWindow.OnPopupViewClickListener {
    private static final String TAG = "DataTrendFragment";
    private View rootView;

    /**
     * Button order matches mode ids 0–3; onCreateView tags each button with its index, and onClick
     * reads that tag back as modeId.
     */
    private int[] dayButtonIds = new int[]{R.id.data_trend_one_day, R.id.data_trend_seven_day,
            R.id.data_trend_fourteen_day, R.id.data_trend_thirty_day};
    private TextView[] dayButtons = new TextView[dayButtonIds.length];

    private int modeId = 0;
    private int pageIndex = 0;

    /**
     * Changed only in onCreate and onModeChanged, not by button clicks; getDatetime reads it.
     */
    private TrendViewMode viewMode;

    /**
     * Set true by RefreshTask and cleared by dataComplete; while it is true, onDataLoad ignores
     * load requests.
     */
    boolean loading = false;

    /**
     * Re-sorted with ascComparator after each change in dataChanged; dataReload replaces it and
     * setToLatestTime empties it.
     */
    private ArrayList<ModelData> dataList = new ArrayList<>();

    DataTrendGroup trendGroup;
    LoadingDialog loadingDialog;
    /**
     * Outstanding requests awaiting dataComplete: each RefreshTask run adds one, onDataLoad adds
     * one only when a loading dialog exists, and dataComplete subtracts one, floored at 0.
     */
    int pendingLoads = 0;

    /**
     * Epoch millis; onCreate and onClick set it to a day start minus a mode offset, e.g. 30-day
     * mode uses 2246400000 ms (26 days) before todayStart, 14-day 13 days and 7-day 6 days.
     */
    long viewStart;// 视图起始时间

    private Handler handler = new Handler();
    private long todayStart;// 当天开始时间

    /**
     * True from onCreate so the first onResume loads data; onReloadData also sets it while the
     * fragment is hidden.
     */
    private boolean pendingRefresh;

    // 是否登陆等待
    boolean loginPending = false;

    private Runnable refreshTask = new RefreshTask(this);

    /**
     * The trend data which fragment index is used.
     */
    public static final int FRAGMENT_INDEX = 2;

    /**
     * Removing the queued task before posting collapses a burst of calls into one load 100 ms
     * after the last call.
     */
    private void scheduleRefresh() {
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 100);
    }

    /**
     * Only the button whose index equals modeId is selected and gets white text; a modeId outside
     * 0–3 leaves every button unselected and black.
     */
    private void updateModeButtons() {

        for (int i = 0; i < dayButtons.length; ++i) {
            dayButtons[i].setSelected(this.modeId == i);
            dayButtons[i].setTextColor(this.modeId == i ? Color.WHITE : Color.BLACK);
        }

    }

    @Override
    public void dataChanged(Object data, DataAction action) {
        super.dataChanged(data, action);
        if (data instanceof ModelData) {// 数据修改
            ModelData md = (ModelData) data;
            ModelData t;
            switch (action) {
                case DATA_ACTION_ADD:
                    if (md.getValue() < 1.1f || md.getValue() > 33.34f) return;
                    t = ModelDataDao.getInstance(getActivity()).getOneDayUserLatestDataNotThis(md.getUid(), md.getDataTime(), md.getTimePoint(), md);
                    if (t != null) {
                        if (t.getDataTime() > md.getDataTime()) {
                            // Removing before adding keeps a record from appearing twice when it
                            // is already in the list, matched by ModelData.equals.
                            dataList.remove(t);
                            dataList.add(t);
                            Collections.sort(dataList, ascComparator);
                            break;
                        } else {
                            dataList.remove(t);
                        }
                    }
                    dataList.add(md);
                    Collections.sort(dataList, ascComparator);
                    break;
                case DATA_ACTION_DELETE:
                    // Only a record already in the list is handled; the slot's latest remaining
                    // record, if any, then takes its place.
                    int i = dataList.indexOf(md);
                    if (i >= 0) {
                        dataList.remove(i);
                        ModelData latest = ModelDataDao.getInstance(getActivity()).getOneDayUserLatestData(md.getUid(), md.getDataTime(), md.getTimePoint());
                        if (latest != null) {// 该天该时间段最近一次测量值
                            dataList.remove(latest);
                            dataList.add(latest);
                            Collections.sort(dataList, ascComparator);
                        }
                    }
                    break;
                case DATA_ACTION_MODIFY:
                    // A change to value 0 is treated like a deletion: the entry is removed and
                    // replaced by the latest stored record for its day and time point.
                    if (Float.compare(md.getValue(), 0.0F) == 0) {// 值为 0 的修改
                        i = dataList.indexOf(md);// 当前数据
                        if (i >= 0) {// 删除
                            dataList.remove(i);
                            md = ModelDataDao.getInstance(getActivity()).getOneDayUserLatestData(md.getUid(), md.getDataTime(), md.getTimePoint());// 该天该时间段最近一次测量值
                            if (md != null) {// 添加
                                dataList.remove(md);
                                dataList.add(md);
                                Collections.sort(dataList, ascComparator);
                            }
                        }
                    } else {// 时间、值 修改
                        // For other changes, the entry found in the list still carries the old
                        // time and slot, so the latest other record for that old slot replaces it;
                        // md then gets the same newer-wins check as ADD for its new slot. If md is
                        // not in the list, nothing changes.
                        i = dataList.indexOf(md);
                        if (i >= 0) {// 更改前数据
                            t = ModelDataDao.getInstance(getActivity()).getOneDayUserLatestDataNotThis(dataList.get(i).getUid(), dataList.get(i).getDataTime(), dataList.get(i).getTimePoint(), dataList.get(i));
                            if (t != null) {
                                dataList.remove(i);
                                dataList.add(t);
                            } else {
                                dataList.remove(i);
                            }
                            t = ModelDataDao.getInstance(getActivity()).getOneDayUserLatestDataNotThis(md.getUid(), md.getDataTime(), md.getTimePoint(), md);
                            if (t != null) {
                                if (t.getDataTime() > md.getDataTime()) {
                                    dataList.remove(t);
                                    dataList.add(t);
                                    Collections.sort(dataList, ascComparator);
                                    break;
                                } else {
                                    dataList.remove(t);
                                }
                            }
                            dataList.add(md);
                            Collections.sort(dataList, ascComparator);
                        }
                    }
                    break;
                default:
                    break;
            }
        }else if(data instanceof ArrayList){// 某段时间数据集合
            ArrayList<ModelData> seg = (ArrayList<ModelData>) data;
            for (ModelData obj: seg) {// 添加
                dataList.remove(obj);
                dataList.add(obj);
            }
            Collections.sort(dataList, ascComparator);
            long start = trendGroup.getStartTime();
            long end = trendGroup.getEndTime();
            if(start!=0&&end!=0){
                // 根据请求数据方向，做相应处理（过滤数据）
                switch (action){
                    case DATA_ACTION_PULL_DOWN:// 请求更早的数据，过滤比终点时间晚的数据
                        // Walks backwards from the latest record and stops at the first one not
                        // after end, which works only because the list was just sorted ascending.
                        for(int i = dataList.size()-1 ; i>=0 ; i--){
                            if(dataList.get(i).getDataTime()>end){
                                dataList.remove(i);
                            }else{
                                break;
                            }
                        }
                        break;
                    case DATA_ACTION_PULL_UP:// 请求更晚的数据，过滤比起点时间早的数据
                        // PULL_UP drops leading records earlier than start, keeping everything
                        // from start onward.
                        while (dataList.size() > 0 && dataList.get(0).getDataTime()<start){
                            dataList.remove(0);
                        }
                        break;
                    default:
                        break;
                }
            }
        }else{
            // Any other data type leaves both the list and the chart untouched.
            return;
        }
        trendGroup.setList(dataList);
    }

    @Override
    public void dataComplete(DataAction action, int group) {
        super.dataComplete(action, group);
        loading = false;
        pendingLoads--;
        if (pendingLoads < 0) {
            pendingLoads = 0;
        }
        if (loadingDialog != null && pendingLoads == 0) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dataReload(Object data) {
        super.dataReload(data);
        if (data != null) {
            dataList = (ArrayList<ModelData>) data;
            trendGroup.setList(dataList);
        }
    }

    @Override
    public void dateChanged(Date date) {
        super.dateChanged(date);
        // Window start is one day before the given date; e.g. a date at midnight puts viewStart at
        // the previous midnight.
        viewStart = date.getTime() - 86400000L;
        // 需要刷新页面日期
        if (getDataSource() != null && getDataSource().getShowIndex() == FRAGMENT_INDEX && isShow()) {
            scheduleRefresh();
        }
    }

    @Override
    public long getDatetime() {
        if (viewMode == TrendViewMode.DataTrendModeDay1) {
            return viewStart + 86400000L;
        } else if (viewMode == TrendViewMode.DataTrendModeDay7) {
            return viewStart + 604800000L;
        } else if (viewMode == TrendViewMode.DataTrendModeDay14) {
            return viewStart + 1209600000L;
        }
        return viewStart + 2505600000L;
    }

    @Override
    public void onClick(View view) {
        // Expects the Integer tag set in onCreateView; Day1 uses DateUtils.getTodayStartTime()
        // instead of the stored todayStart.
        modeId = (Integer) view.getTag();

        if (modeId == TrendViewMode.DataTrendModeDay30.getModeId()) {
            viewStart = todayStart - 2246400000L;// 进入30天视图时，调整视图起始时间
        } else if (modeId == TrendViewMode.DataTrendModeDay14.getModeId()) {
            viewStart = todayStart - 1123200000L;
        } else if (modeId == TrendViewMode.DataTrendModeDay7.getModeId()) {
            viewStart = todayStart - 518400000L;
        } else if (modeId == TrendViewMode.DataTrendModeDay1.getModeId()) {
            viewStart = DateUtils.getTodayStartTime();
        }

        updateModeButtons();
        TrendViewMode mode = TrendViewMode.getModeById(modeId);
        // viewStart is updated even when the mode is unchanged, but setMode runs only on a real
        // change, so clicking the current mode just re-highlights the buttons.
        if (trendGroup.getMode() != mode) {// 设置视图模式
            trendGroup.setMode(mode, viewStart);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingRefresh = true;
        viewMode = TrendViewMode.DataTrendModeDay30;
        modeId = TrendViewMode.DataTrendModeDay30.getModeId();// 默认模式为 30 天
        todayStart = DateUtils.getDateZero(System.currentTimeMillis()).getTime();
        viewStart = todayStart - 2246400000L;// 30天视图时，调整视图起始时间
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is cached across view recreation; on reuse it is detached from its old
        // parent first, because a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.data_trend_fragment, null);
            tipView = (TextView) rootView.findViewById(R.id.tv_title_tip);

            for (int i = 0; i < dayButtons.length; ++i) {
                dayButtons[i] = (TextView) rootView.findViewById(dayButtonIds[i]);
                dayButtons[i].setOnClickListener(this);
                dayButtons[i].setTag(Integer.valueOf(i));
            }

            trendGroup = (DataTrendGroup) rootView.findViewById(R.id.data_trend_group);
            trendGroup.setOnPopupViewClickListener(this);
            trendGroup.setOnModeChangedListener(this);
            trendGroup.setOnTrendDateChangedListener(this);
            trendGroup.setOnPageChangedListener(this);
            trendGroup.setOnDataLoadListener(this);
            // The group starts at todayStart; when a data source exists, lineScrollTo below moves
            // it to viewStart.
            trendGroup.setMode(TrendViewMode.getModeById(modeId), todayStart);
            trendGroup.setPageIndex(pageIndex);
            if (dataList != null) {
                trendGroup.setList(dataList);
            }
            updateModeButtons();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Settings and scroll position are reapplied on every onCreateView, not only on the first
        // inflation.
        if (getDataSource() != null) {
            trendGroup.setDataSettings(getDataSource().getSetting());
            trendGroup.lineScrollTo(viewStart);
        }
        return rootView;
    }

    /**
     * 数据加载事件，通知上层组件请求相应时间段的数据。
     * 请求结果，经过 dataChange -> dataComplete 响应。
     */
    @Override
    public void onDataLoad(View v, TouchOrder order, long start, long end) {
        if (loading || getDataSource() == null) {
            return;
        }

        if (loadingDialog != null) {
            // 请求时间早于明天零点时显示加载框
            if (start < (DateUtils.getDateZero(new Date()).getTime() + 24 * 60 * 60 * 1000)) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show(getActivity(), getString(R.string.loading), false);
                }
            }
            ++pendingLoads;
        }
        DataFragmentHost host = null;
        DataAction action = null;
        boolean blend = false;
        // Right maps to PULL_UP with blend true and Left to PULL_DOWN with blend false; any other
        // order returns without querying.
        switch (order) {
            case Right:// 请求给定时间段数据，更晚的数据
                host = getDataSource();
                action = DataAction.DATA_ACTION_PULL_UP;
                blend = true;
                break;
            case Left:// 请求给定时间段的数据，更早的数据
                host = getDataSource();
                action = DataAction.DATA_ACTION_PULL_DOWN;
                break;
            default:
                return;
        }
        host.queryData(FRAGMENT_INDEX, action, start, end, blend);
    }

    @Override
    public void onDateChanged(View v, long datetime) {
        if (parentDataListener != null) {
            viewStart = datetime - trendGroup.getMode().getDays() * 86400000L;
            parentDataListener.onDatetimeChanged(datetime, DataTrendFragment.this);
        }
    }

    @Override
    public void onModeChanged(View view, TrendViewMode mode) {
        this.modeId = mode.getModeId();
        viewMode = mode;// 记录当前视图模式
        updateModeButtons();
    }

    @Override
    public void onPageChanged(int newPage, DataTrendView dataTrendView) {
        // Stored so setPageIndex can restore it when the root view is built.
        pageIndex = newPage;
    }

    @Override
    public void onPopupViewClick(View view, Object data) {
        if (getDataSource() != null) {

            Bundle bundle = null;
            if("doctor".equals("mirelor")){// 医生端

                if (parentDataListener != null) {
                    bundle = new Bundle();
                    bundle.putParcelable("data", (ModelData) data);
                } else {
                    return;
                }

            }else{// 普通用户
                // 统计数据
                MobclickAgent.onEvent(getActivity(), "c80");
                // For friend data the bundle also carries is_friend_data=true; data must be a
                // ModelData, and without a parent listener nothing is shown.
                if ( getDataSource().isShowFriend()) {
                    if (parentDataListener != null) {
                        bundle = new Bundle();
                        bundle.putParcelable("data", (ModelData) data);
                        bundle.putBoolean("is_friend_data", true);
                    } else {
                        return;
                    }
                } else {
                    if (parentDataListener != null) {
                        bundle = new Bundle();
                        bundle.putParcelable("data", (ModelData) data);
                    } else {
                        return;
                    }
                }
            }
            parentDataListener.onShowData(bundle);
        }
    }

    @Override
    public void onReloadData() {
        if (isShow()) {
            scheduleRefresh();
        } else {// data source refresh then reload data
            /**
             * 暂时来标记当前页面数据为悬挂状态，当页面切换时刷新
             */
            pendingRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "c68");
        // The offline tip is only made visible here; onResume does not hide it again.
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            tipView.setVisibility(View.VISIBLE);
        }
        if (parentDataListener != null) {
            parentDataListener.onShowIndexChanged(FRAGMENT_INDEX);
        }
        // The deferred flag is cleared after scheduling, so one onResume runs at most one deferred
        // refresh.
        if (pendingRefresh) {
            scheduleRefresh();
            pendingRefresh = false;
        }
    }

    /**
     * 设置用户登陆后的广播
     */
    @Override
    public void setLoginBroadCast() {
        super.setLoginBroadCast();
        // Makes the next RefreshTask scroll back 26 days before reloading if viewStart is today or
        // later; RefreshTask clears the flag.
        loginPending = true;
    }

    @Override
    public void setToLatestTime() {
        if (trendGroup != null) {
            long today = DateUtils.getDateZero(System.currentTimeMillis()).getTime();
            long start = today - 2246400000L;
            trendGroup.setMode(TrendViewMode.DataTrendModeDay30, start);// 重新刷新的话，标记默认为30天的模式
            todayStart = today;
            viewStart = start;

            dataList.clear();
            trendGroup.setList(dataList);
        }
    }

    @Override
    public void settingChanged(Object setting) {
        super.settingChanged(setting);
        // The setting must be a ModelDataSettings; trendGroup is null before onCreateView, so a
        // call then throws NullPointerException.
        trendGroup.setDataSettings((ModelDataSettings) setting);
    }
}
