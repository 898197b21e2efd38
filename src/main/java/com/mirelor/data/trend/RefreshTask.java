/*
 * Runnable posted by DataTrendFragment's debounce to do a full reload. It marks the fragment as
 * loading, applies the host's settings, shows the loading dialog when the window starts before
 * tomorrow, and counts one pending load. It then scrolls the chart and asks the host to reload the
 * group's visible range. After a login, with viewStart today or later, it scrolls 26 days back
 * from viewStart and clears the login flag; otherwise it scrolls to viewStart. The fragment's
 * dataComplete clears loading and the count.
 */
package com.mirelor.data.trend;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.data.common.DataAction;

import java.util.Date;

class RefreshTask implements Runnable {

    final DataTrendFragment fragment;

    RefreshTask(DataTrendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loading = true;// true，防止短时间内多次加载
        fragment.trendGroup.setDataSettings(fragment.getDataSource().getSetting());
        if (fragment.loadingDialog == null) {
            fragment.loadingDialog = new LoadingDialog();
        }
        long time = DateUtils.getDateZero(new Date()).getTime() + 86400000L;
        /*视图起始时间早于明天零点时显示加载框*/
        if (fragment.trendGroup.getStartTime() < time) {
            if (!fragment.loadingDialog.isShowing()) {
                fragment.loadingDialog.show(fragment.getActivity(), fragment.getString(R.string.loading), false);
            }
        }
        fragment.pendingLoads++;// 等待加载条目自增
        if (fragment.getDataSource() != null) {
            // 加载数据，修正子视图位置
            if (fragment.loginPending && fragment.viewStart >= DateUtils.getDateZero(System.currentTimeMillis()).getTime()) {
                // 登陆后重新进入界面，拉取最新数据
                fragment.trendGroup.lineScrollTo(fragment.viewStart - 2246400000L);
                // Start and end are read after lineScrollTo so the query covers the range the
                // group now shows.
                long start = fragment.trendGroup.getStartTime(), end = fragment.trendGroup.getEndTime();// 视图的起始列的时间
                fragment.getDataSource().queryData(DataTrendFragment.FRAGMENT_INDEX, DataAction.DATA_ACTION_RELOAD, start, end, true);
                fragment.loginPending = false;
            }else{// 非登陆状态，按修正时间拉取数据
                fragment.trendGroup.lineScrollTo(fragment.viewStart);
                long start = fragment.trendGroup.getStartTime(), end = fragment.trendGroup.getEndTime();// 视图的起始列的时间
                fragment.getDataSource().queryData(DataTrendFragment.FRAGMENT_INDEX, DataAction.DATA_ACTION_RELOAD, start, end, true);
            }
        }
    }
}
