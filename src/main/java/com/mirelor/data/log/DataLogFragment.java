/*
 * Shows the shown user's records grouped by day in an expandable list, newest day first. reload
 * asks the data source for a page of records up to getDatetime; the host later calls dataReload
 * with the grouped days and dataComplete when the load ends. Scrolling to the last row asks for
 * the page before the oldest record shown, and dataChanged appends it. The pendingLoad, loading
 * and noMore flags keep these loads from overlapping and stop paging once a load finds nothing.
 */
package com.mirelor.data.log;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.adapter.DataLogAdapter;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataLog;
import com.mirelor.data.main.DataUrls;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.Date;

/**
 * 数据日志Fragment: the records of the shown user by day, newest first. The host loads them
 * (tab 0 of LoadDataHandler: a time, a count of records and whether to take the records before
 * that time); scrolling to the end loads the days before the oldest one shown.
 */
public class DataLogFragment extends DataFragmentBase implements ExpandableListView.OnChildClickListener,
        AbsListView.OnScrollListener {

    public static final int FRAGMENT_INDEX = 0;

    private ExpandableListView listView;
    private DataLogAdapter adapter;
    /**
     * Starts true, so the first onResume loads. It is set again when a reload is asked for while
     * the fragment is hidden.
     */
    private boolean pendingLoad = true;
    /**
     * True from the moment a query is sent until dataComplete. While it is set, onScroll asks for
     * no further page.
     */
    private boolean loading;
    /**
     * Set when the last load found no record, so scrolling to the end stops asking for older
     * pages. reload clears it.
     */
    private boolean noMore;
    /** The end of the month picked in the title bar, or 0 while the newest records show. */
    private long monthEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.data_log_fragment, container, false);
        tipView = (TextView) view.findViewById(R.id.tv_title_tip);
        listView = (ExpandableListView) view.findViewById(R.id.data_log_list);
        if (adapter == null) {
            adapter = new DataLogAdapter(getActivity());
        }
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnChildClickListener(this);
        listView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            tipView.setVisibility(View.VISIBLE);
        }
        if (parentDataListener != null) {
            parentDataListener.onShowIndexChanged(FRAGMENT_INDEX);
        }
        if (pendingLoad) {
            pendingLoad = false;
            reload();
        }
    }

    /** Loads the newest records again, and asks the server when the user's first record was. */
    private void reload() {
        // Nothing loads while there is no data source, while the login sync runs, or before the
        // source is ready. pendingLoad has already been cleared by then, so a later onReloadData
        // must retry.
        if (getDataSource() == null || getDataSource().isLoginSyncData() || !getDataSource().isReadyLoadData()) {
            return;
        }
        adapter.setDataSettings(getDataSource().getSetting());
        loading = true;
        noMore = false;
        getDataSource().queryData(FRAGMENT_INDEX, DataAction.DATA_ACTION_RELOAD,
                getDatetime(), DEFAULT_COUNT, true);

        User user = ((AppContext) getActivity().getApplicationContext()).getActiveUser();
        // The first-record time is only asked for a signed-in, non-temporary user, on their own
        // data, and while online.
        if (user != null && !user.isTemp() && !getDataSource().isShowFriend()
                && NetworkUtils.isNetworkConnected(getActivity())) {
            VolleyNetClient.getClient(getActivity().getApplicationContext()).requestJsonDataNew(
                    DataUrls.GET_USER_DATA_INFO_MINTIME, null, true,
                    new DataInfoMinTimeCallback(this, ModelDataDao.getInstance(getActivity()), user));
        }
    }

    @Override
    public long getDatetime() {
        // With no month picked, the log runs back from now.
        return monthEnd > 0 ? monthEnd : System.currentTimeMillis();
    }

    /** A month picked in the title bar: the log runs back from its end. */
    @Override
    public void dateChanged(Date date) {
        super.dateChanged(date);
        long end = DateUtils.getDateEndMonth(date.getTime()).getTime();
        // A month whose end is still ahead, such as the current one, gives 0, so the log shows the
        // newest records instead of a future cut-off. A past month gives its last moment.
        monthEnd = end < System.currentTimeMillis() ? end : 0;
        onReloadData();
    }

    @Override
    public void onReloadData() {
        // A hidden fragment defers the reload to its next onResume.
        if (isShow()) {
            reload();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public void settingChanged(Object o) {
        super.settingChanged(o);
        if (adapter != null && getDataSource() != null) {
            adapter.setDataSettings(getDataSource().getSetting());
            adapter.notifyDataSetChanged();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dataReload(Object data) {
        super.dataReload(data);
        adapter.setList((ArrayList<ModelDataLog>) data);
        adapter.notifyDataSetChanged();
        // ExpandableListView shows new groups collapsed, so every day is opened again after each
        // change.
        expandAll();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void dataChanged(Object data, DataAction action) {
        super.dataChanged(data, action);
        if (data instanceof ModelData) {
            // A record was added, edited or deleted: the days are read again.
            onReloadData();
        } else if (data instanceof ArrayList && action == DataAction.DATA_ACTION_PULL_DOWN) {
            ArrayList<ModelDataLog> earlier = (ArrayList<ModelDataLog>) data;
            ArrayList<ModelDataLog> list = adapter.getList();
            // For example, if the list ends with one day's first five records and the new page
            // starts with that same day, the next records are added to the existing group instead
            // of a second header.
            for (ModelDataLog log : earlier) {
                // The day the last page stopped in may go on in this one.
                if (!list.isEmpty() && list.get(list.size() - 1).equals(log)) {
                    list.get(list.size() - 1).getLogs().addAll(log.getLogs());
                } else {
                    list.add(log);
                }
            }
            adapter.notifyDataSetChanged();
            expandAll();
        }
    }

    @Override
    public void dataComplete(DataAction action, int count) {
        super.dataComplete(action, count);
        loading = false;
        // count is -1 when the load found no record.
        noMore = count < 0;
    }

    private void expandAll() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (parentDataListener == null || getDataSource() == null) {
            return false;
        }
        // The list row holds only the base record, so its extra data and its drug, food and sport
        // lists are read from the database before it is parcelled.
        ModelData data = (ModelData) adapter.getChild(groupPosition, childPosition);
        ModelDataDao dao = ModelDataDao.getInstance(getActivity());
        data.setExtra(dao.queryExtra(data));
        data.setDrugList(dao.queryDrug(data, false));
        data.setFoodList(dao.queryFood(data, false));
        data.setSportList(dao.querySport(data, false));
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        bundle.putBoolean("is_friend_data", getDataSource().isShowFriend());
        parentDataListener.onShowData(bundle);
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load starts only when the last row is visible. For example, first 10, visible 5 and
        // total 15 gives 15, which is not below 15, so it loads. Nothing loads while another load
        // runs, after an empty load, or while the list is empty.
        if (loading || noMore || totalItemCount == 0 || firstVisibleItem + visibleItemCount < totalItemCount
                || getDataSource() == null) {
            return;
        }
        ArrayList<ModelDataLog> list = adapter.getList();
        ArrayList<ModelData> last = list.get(list.size() - 1).getLogs();
        // Records of a day run newest first, so the last one is the oldest shown.
        long oldest = last.get(last.size() - 1).getDataTime();
        loading = true;
        // One second (1000 ms) before the oldest record, so that record is not fetched again.
        getDataSource().queryData(FRAGMENT_INDEX, DataAction.DATA_ACTION_PULL_DOWN, oldest - 1000, DEFAULT_COUNT, true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
