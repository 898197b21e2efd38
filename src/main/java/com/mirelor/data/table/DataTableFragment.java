/*
 * Shows daily records as a pull-to-refresh table and loads them in 30-day windows through the
 * parent data source. Pulls call getDataSource().queryData with a time window and an action. The
 * results come back through dataReload, dataChanged and dataComplete, which fill the adapter and
 * end the refresh. dateChanged and onReloadData only reload while this page is shown; otherwise
 * pendingLoad or refreshCompletePending defer the work to onResume. Sharing loads the current
 * month if it is not there yet, then builds an image view from that month's rows.
 */
package com.mirelor.data.table;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.adapter.DataTableAdapter;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DailyData;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.third.share.ShareManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * 管理数据表格的Fragment.
 */
public class DataTableFragment extends DataFragmentBase implements AbsListView.OnScrollListener, DataTableAdapter.OnItemValueClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * Index of this page in the parent: it is passed to queryData, compared with getShowIndex and
     * reported in onResume.
     */
    public static final int FRAGMENT_INDEX = 1;
    public static final int DEFAULT_INCREMENT = 30;

    /**
     * Cleared when a pull-down starts a query and set again in dataComplete.
     */
    private boolean canChangeUser = false;  // 当前没有刷新数据的时候可以切换用户.

    // region 成员变量
    PullToRefreshListView listView;

    private DataTableAdapter adapter;
    private LinearLayout shareContainer;
    private LinearLayout timeContainer;
    private ScrollView shareScrollView;

    /**
     * Set by prepareShare while a share waits for data; dataReload then calls shareTable, which
     * clears it.
     */
    private boolean sharing;
    boolean shareStarted;
    /**
     * Start of the chosen day in milliseconds, or the time of the top visible row while scrolling;
     * it also picks the month that is shared.
     */
    private long datetime;
    /**
     * While true, an empty-list pull-down builds the window ending today, and the next dataReload
     * scrolls to the last row and clears the flag.
     */
    private boolean toLatest;
    /**
     * Set in onCreate and by onReloadData while hidden, so that onResume runs refreshData; while
     * it is set, onScroll reports no dates.
     */
    private boolean pendingLoad;
    /**
     * Blocks a second pull-down query until dataComplete clears it, and also mutes onScroll.
     */
    private boolean loading;

    private boolean refreshPending;  // 界面刷新时变成true

    private boolean refreshCompletePending; // 因为非当前界面而未执行onRefreshComplete()的时候置true.

    /**
     * One-shot skip: each callback that tests it clears it and returns without doing its work.
     */
    private boolean ignoreUpdate;
    private AppContext appContext;
    private String userSn;
    private View rootView;
    private LinearLayout headLayout;
    private TextView dateText;  // 用于显示日期
    private ModelData selectedData;  // 选中的数据，目前用于编辑之后的局部刷新.



    // endregion 成员变量

    // 用于结束刷新的Handler
    private Handler handler = new RefreshHandler(this);

    /**
     * 根据需要刷新数据.
     */
    private void refreshData() {
        // Gives up while the source syncs login data or is not ready, consumes a pending
        // ignoreUpdate, and otherwise starts a fresh reload.
        if (getDataSource() != null) {
            if (getDataSource().isLoginSyncData()) {
                return;
            }
        }

        if (getDataSource() != null) {
            if (!getDataSource().isReadyLoadData()) {
                return;
            }
        }

        if (this.ignoreUpdate) {
            this.ignoreUpdate = false;
            return;
        }

        // Clearing the adapter makes the next onPullDownToRefresh take its empty-list branch and
        // query a whole new window as a reload.
        if (getDataSource() != null && !listView.isRefreshing()) {
            refreshPending = true;

            adapter.setDataSettings(getDataSource().getSetting());
            adapter.clearData();
            listView.setRefreshing(true);
        }

    }

    @Override
    public void dataChanged(Object data, DataAction action) {
        if (this.ignoreUpdate) {
            this.ignoreUpdate = false;
            return;
        }
        super.dataChanged(data, action);
        if (data != null) {
            if (data instanceof ModelData) {
                // 当数据更新的时候,尝试更新单个列表项的数据
                ModelData modelData = (ModelData) data;

                // Only days already in the table are refreshed, from firstDate up to one day
                // (86,400,000 ms) past lastDate. Example: rows for days 1-30 accept records from
                // day 1 00:00 up to, but not including, day 31 00:00.
                long min = adapter.getFirstDate();
                long max = adapter.getLastDate() + 86400000L;
                if (modelData.getDataTime() < min) {
                    return;
                }
                if (modelData.getDataTime() >= max) {
                    return;
                }
                if (getActivity() == null) {
                    return;
                }

                // The record's whole day is read again from the database and swapped into its row.
                long time = DateUtils.getDateZero(new Date(modelData.getDataTime())).getTime();
                DailyData dailyData = ModelDataDao.getInstance(getActivity()).queryTableDataAtTime(getDataSource().getCurUser(), time);

                adapter.replaceData(dailyData);

                // 选中数据所在的日期不同时,也刷新那一天
                if (selectedData != null) {
                    // When the selected record's day differs from the changed record's day, that
                    // day is read again too, so both rows stay current.
                    long modifyTime = DateUtils.getDateZero(new Date(selectedData.getDataTime())).getTime();
                    if(modifyTime != time) {
                        dailyData = ModelDataDao.getInstance(getActivity()).queryTableDataAtTime(getDataSource().getCurUser(), modifyTime);
                        adapter.replaceData(dailyData);
                    }

                }

            } else if (data instanceof ArrayList) {
                ArrayList list = (ArrayList) data;
                // An empty table takes the list as it is; otherwise pull-down rows go in front and
                // pull-up rows go at the end.
                if (adapter.getCount() == 0) {
                    adapter.appendItems(list);
                    listView.onRefreshComplete(true);
                } else if (action == DataAction.DATA_ACTION_PULL_DOWN) {
                    adapter.insertAtFront(list);
                    listView.onRefreshComplete(false);
                    // Selecting position list.size() + 1, offset by the header size, keeps the
                    // rows shown before the insert in view instead of jumping to the new top.
                    listView.getRefreshableView().setSelectionFromTop(list.size() + 1,
                        listView.getHeaderSize());
                } else if (action == DataAction.DATA_ACTION_PULL_UP) {
                    adapter.appendItems(list);
                    listView.onRefreshComplete(false);
                }
            }
        }
    }

    @Override
    public void dataComplete(DataAction action, int size) {
        super.dataComplete(action, size);
        this.loading = false;
        this.canChangeUser = true;
        // If the page is hidden, ending the refresh indicator waits for onResume through
        // refreshCompletePending.
        if (isShow()) {
            // do nothing.
        } else {
            refreshCompletePending = true;
        }
    }

    @Override
    public void dataReload(Object data) {
        if (this.ignoreUpdate) {
            this.ignoreUpdate = false;
            return;
        }
        super.dataReload(data);
        listView.onRefreshComplete();
        if (data != null) {
            ArrayList list = (ArrayList) data;
            adapter.clearData();
            adapter.appendItems(list);
            if (toLatest) {
                listView.getRefreshableView().setSelectionFromTop(list.size() - 1, 0);
                toLatest = false;
            }
        }

        if (this.sharing) {
            // 分享要在数据加载后执行
            shareTable();
        }
    }

    @Override
    public void dateChanged(Date newDate) {
        if (this.ignoreUpdate) {
            this.ignoreUpdate = false;
            return;
        }
        super.dateChanged(newDate);
        datetime = newDate.getTime();
        // Only the shown page fetches, so a date set while another page is active is stored but
        // not loaded.
        if (getDataSource() != null && getDataSource().getShowIndex() == FRAGMENT_INDEX) {
            // 从其他界面切换时,只有当前界面才拉取数据.
            if (isShow()) {
                refreshData();
            }
        }
    }

    /**
     * 获得当前选中的时间
     */
    @Override
    public long getDatetime() {
        return datetime;
    }

    /**
     * 判断是否可以进行切换用户
     * 
     * @return true 可以进行切换用户。false 不可以进行切换用户。
     */
    @Override
    public boolean isCanChangeUser() {
        return canChangeUser ? true : false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags make the first onResume load the window ending today.
        pendingLoad = true;
        toLatest = true;
        datetime = DateUtils.getDateZero(new Date()).getTime();
        appContext = (AppContext) getActivity().getApplicationContext();
        if (appContext.getActiveUser() != null) {
            userSn = appContext.getActiveUser().getSn();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept across view recreation. It is removed from its
        // former parent before being returned, because a view that still has a parent can't be
        // attached again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.data_table_fragment, null);
            if (adapter == null) {
                adapter = new DataTableAdapter(getActivity());
                adapter.setOnItemValueClickListener(this);
            }

            tipView = (TextView) rootView.findViewById(R.id.tv_title_tip);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.data_table_list);


            // A transparent selector and a zero-height transparent divider hide the list's own
            // selection highlight and row lines.
            listView.getRefreshableView().setSelector(new ColorDrawable(0));
            listView.getRefreshableView().setDivider(new ColorDrawable(0));
            listView.getRefreshableView().setDividerHeight(0);
            // BOTH lets the user pull down for earlier days and pull up for later ones.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.setOnRefreshListener(this);
            listView.setOnScrollListener(this);

            shareContainer = (LinearLayout) rootView.findViewById(R.id.ll_share);
            timeContainer = (LinearLayout) rootView.findViewById(R.id.ll_time);
            shareScrollView = (ScrollView) rootView.findViewById(R.id.sc_share);

            ListAdapter originAdapter = listView.getRefreshableView().getAdapter();
            if (originAdapter == null || originAdapter == adapter) {
                listView.setAdapter(adapter);
            }

        }
        ViewParent vp = rootView.getParent();
        if (vp != null) {
            ((ViewGroup) vp).removeView(rootView);
        }
        // The head is rebuilt on each call, which also rebinds dateText to the new head.
        headLayout = createHeadView();
        return rootView;
    }

    /**
     * 实现子类获取分享View的方法
     * 
     * @Detail 该方法用于表格界面的分享图片制作.
     */
    @Override
    public boolean onDoShare() {
        // Only the first call starts loading and sharing; every call reports true.
        if (!shareStarted) {
            shareStarted = true;
            loadAllDataAsync();
            prepareShare();
        }
        return true;
    }

    @Override
    public void onItemValueClick(ModelData modelData, long dataTime, int index) {
        // The clicked record is kept even when the method returns early, so dataChanged can also
        // refresh its day after an edit.
        selectedData = modelData;
        if (getDataSource() == null) {
            return;
        }

        // 固定为false的版本判断
        if("doctor".equals("mirelor")) {
            if (modelData == null || parentDataListener == null) {
                return;
            }
            ignoreUpdate = true;
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", modelData);
            parentDataListener.onShowData(bundle);
        } else if (getDataSource().isShowFriend()) {
            // Friend data is passed on with is_friend_data set and without any database lookups.
            if (modelData == null || parentDataListener == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", modelData);
            bundle.putBoolean("is_friend_data", true);
            parentDataListener.onShowData(bundle);
        } else {
            if (modelData == null) {
                // An empty cell opens a new entry for that time slot, except for a time still in
                // the future.
                if (dataTime > System.currentTimeMillis()) {
                    Toast.makeText(getActivity(), R.string.data_table_add_data_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (parentDataListener != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("time_point", index);
                    bundle.putLong("data_time", dataTime);
                    parentDataListener.onShowData(bundle);
                }
            } else {
                if (parentDataListener == null || ModelDataDao.getInstance(appContext) == null) {
                    return;
                }
                // An existing record is filled with its extra, drug, food and sport data from the
                // database before it is parcelled.
                modelData.setExtra(ModelDataDao.getInstance(appContext).queryExtra(modelData));
                modelData.setDrugList(ModelDataDao.getInstance(appContext).queryDrug(modelData, false));
                modelData.setFoodList(ModelDataDao.getInstance(appContext).queryFood(modelData, false));
                modelData.setSportList(ModelDataDao.getInstance(appContext).querySport(modelData, false));
                Bundle bundle = new Bundle();
                bundle.putParcelable("data", modelData);
                parentDataListener.onShowData(bundle);
            }

        }

    }

    /**
     * 构建图片分享界面
     */
    private View buildShareView() {
        // Old share rows are removed first so repeated shares don't stack.
        shareContainer.removeAllViews();
        dateText.setText(DateUtils.formatDate(getDatetime(), this.getString(R.string.data_share_format)));
        shareContainer.addView(headLayout != null ? headLayout : createHeadView());
        ArrayList<DailyData> list = adapter.getList();
        View view;
        // 只添加本月的第一条数据至最后一条数据
        for (int i = 0; i < list.size(); i++) {
            DailyData data = list.get(i);
            // Only days from the start to the end of the month containing datetime are copied, and
            // each row view is requested fresh by passing no view to reuse.
            if (data.getDate() <= DateUtils.getDateEndMonth(datetime).getTime()
                && data.getDate() >= DateUtils.getDateZeroMonth(datetime).getTime()) {
                view = adapter.getView(i, null, null);
                shareContainer.addView(view);
            }
        }
        return shareScrollView;
    }

    /**
     * 创建分享界面头部
     */
    private LinearLayout createHeadView() {
        LinearLayout headLayout = (LinearLayout) View.inflate(getActivity(), R.layout.data_table_ll_head, null);
        ImageView userConrain = (ImageView) headLayout.findViewById(R.id.img_user_head);
        TextView userName = (TextView) headLayout.findViewById(R.id.tv_user_name);
        // Stores the date label in the field that buildShareView later writes the month into.
        dateText = (TextView) headLayout.findViewById(R.id.tv_date);

        User user = ((AppContext) (getActivity().getApplication())).getActiveUser();
        // A missing or temporary user gets the placeholder name and no photo; otherwise the photo
        // is loaded by the user's serial.
        if (user == null || user.isTemp()) {
            userName.setText(R.string.user_tmep_name);
        } else {
        	VolleyNetClient.getClient(getActivity()).loadImage(userConrain, UserApiUrls.getUserHeadPhotoUrl(user.getSn()));
            userName.setText(user.getName());
        }

        return headLayout;
    }

    private void shareTable() {
        // sharing is cleared first so later reloads don't share again.
        sharing = false;
        ShareManager share = new ShareManager(getActivity(), listView);
        share.setShareContent(buildShareView(), null, null, getString(R.string.plug_mirelor));
    }

    private void prepareShare() {
        sharing = true;
        // If the month's first day isn't loaded and a network is available, the date moves to the
        // month start. The resulting reload ends in dataReload, which calls shareTable. Otherwise
        // the share is built from the rows already loaded.
        if (!hasEarlierData() && NetworkUtils.isNetworkConnected(getActivity())) {
            dateChanged(new Date(DateUtils.getDateZeroMonth(datetime).getTime()));
        } else {
            shareTable();
        }
    }

    private boolean hasEarlierData() {
        ArrayList<DailyData> list = adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            DailyData data = list.get(i);
            // Any row on or before the first day of datetime's month counts as loaded.
            if (data.getDate() <= DateUtils.getDateZeroMonth(datetime).getTime()) {
                return true;
            }
        }
        return false;
    }

    private void loadAllDataAsync() {
        new Thread(new LoadAllDataRunnable(this)).start();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // A repeat pull within 1000 ms, as judged by isDoubleClick, ends at once without a query.
        if (NetworkUtils.isDoubleClick(1000)) {
            listView.onRefreshComplete(false);
            return;
        }
        if (loading) {
            return;
        }

        loading = true;
        this.canChangeUser = false;

        if (getDataSource() != null) {
            long min;
            long max;
            // For an empty table, placeholder rows for the window are shown first and the query
            // reloads them. With toLatest the window is the 30 days (2,592,000,000 ms) ending at
            // tomorrow's start, so today is its last day. Otherwise it is the 30 days starting at
            // datetime.
            if (adapter.getCount() == 0) {
                if (toLatest) {
                    datetime = DateUtils.getDateZero(new Date()).getTime();
                    max = datetime + 86400000L;
                    min = max - 2592000000L;
                } else {
                    min = datetime;
                    max = datetime + 2592000000L;
                }
                ArrayList<DailyData> list = DailyData.genDataList(min, max);
                adapter.appendItems(list);
                listView.getRefreshableView().setSelection(list.size() - 1);
                getDataSource().queryData(FRAGMENT_INDEX, DataAction.DATA_ACTION_RELOAD, min, max, true);
            } else {
                // For a non-empty table, the 30 days before the first loaded day are fetched; here
                // max holds the lower bound and min the upper bound.
                min = adapter.getFirstDate();
                max = min - 2592000000L;
                getDataSource().queryData(FRAGMENT_INDEX, DataAction.DATA_ACTION_PULL_DOWN, max, min, false);
            }

        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (this.ignoreUpdate) {
            this.ignoreUpdate = false;
            return;
        }
        if (getDataSource() != null) {
            // Fetches the 30 days that start the day after the last loaded one. Example: a last
            // row at day L gives L+1 up to L+31 days.
            long min = adapter.getLastDate() + 86400000L;
            long max = min + 2592000000L;

            getDataSource().queryData(FRAGMENT_INDEX, DataAction.DATA_ACTION_PULL_UP, min, max, true);
        }
    }

    @Override
    public void onReloadData() {
        if (this.ignoreUpdate) {
            this.ignoreUpdate = false;
            return;
        }
        if (isShow()) {
            refreshData();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(getActivity(), "c66");

        if(!NetworkUtils.isNetworkConnected(getActivity())) {
            tipView.setVisibility(View.VISIBLE);
        }

        if (this.refreshCompletePending) {
            this.listView.onRefreshComplete();
        }
        this.refreshCompletePending = false;
        // Reports this page as the shown one before any load starts.
        parentDataListener.onShowIndexChanged(FRAGMENT_INDEX);
        if (pendingLoad) {
            refreshData();
            pendingLoad = false;
        } else {
            listView.resetHeaderLayout();
        }

        // Drops the rows built for a previous share.
        shareContainer.removeAllViews();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (pendingLoad) {
            // do nothing
        } else if (this.loading) {
            // do nothing
        } else {
            if (parentDataListener != null) {
                // Positions 0 and 1 both map to row 0; a zero time from the adapter is stored but
                // not reported.
                int pos = firstVisibleItem == 1 ? 0 : firstVisibleItem;
                long startTime = adapter.getItemTime(pos);
                datetime = startTime;
                if (datetime != 0) {
                    parentDataListener.onDatetimeChanged(startTime, this);
                }
            }

        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        MobclickAgent.onEvent(getActivity(), "c82");
    }

    @Override
    public void onStop() {
        listView.onRefreshComplete();
        super.onStop();
    }

    @Override
    public void setToLatestTime() {
        // Resetting to today and emptying the list makes the next pull-down rebuild the window
        // ending today.
        if (!toLatest) {
            datetime = DateUtils.getDateZero(new Date()).getTime();
            toLatest = true;
            adapter.setList(new ArrayList<DailyData>());
        }
    }

    @Override
    public void settingChanged(Object setting) {
        super.settingChanged(setting);
        adapter.setDataSettings(getDataSource().getSetting());
        adapter.notifyDataSetChanged();
    }

}
