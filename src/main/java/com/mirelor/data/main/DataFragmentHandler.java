/*
 * Routes load results to the DataFragment's child fragments. A message may carry a
 * LoadDataHandler.LoadResult, which is checked against the fragment's lastChangeTime and drives
 * the network-error tip, or any other object, which is passed through as is. msg.what picks the
 * child fragment, msg.arg2 gives the DataAction id and msg.arg1 is handed on to dataComplete.
 */
package com.mirelor.data.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.Statistic.DataStatisticFragment;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.common.DataFragmentBase;
import com.mirelor.data.log.DataLogFragment;
import com.mirelor.data.table.DataTableFragment;
import com.mirelor.data.trend.DataTrendFragment;

/**
 * 处理数据加载消息，并把数据交给对应的子 Fragment
 */

class DataFragmentHandler extends Handler{

    final DataFragment fragment;

    DataFragmentHandler(DataFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        DataFragmentBase childFragment = null;
        LoadDataHandler.LoadResult localResult = null;
        Object obj = msg.obj;

        //首先判断obj是不是LoadResult类型
        if (obj != null && obj instanceof LoadDataHandler.LoadResult) {
            // A token of 0 is never treated as stale; any other token must equal lastChangeTime.
            // For example, a result tagged 3 after lastChangeTime has moved to 5 is dropped with
            // no tip change and no callback.
            localResult = (LoadDataHandler.LoadResult) obj;
            // 比较 LoadResult 的标记与当前标记是否一致
            if (localResult.getLoadToken() != 0 && localResult.getLoadToken() != fragment.lastChangeTime) {
                // 如果不一致表明数据已经过期，不做任何处理。
                return;
            }
            // 更新异常提示
            if (localResult.getLoadDataType() == LoadDataHandler.LoadDataType.LoadingNetworkError) {
                if (fragment.getActivity() != null) {
                    fragment.updateTipVisibility(true);
                }
            } else if (NetworkUtils.isNetworkConnected(fragment.getActivity())) {
                // A non-error result hides the tip only while the network is connected; offline,
                // the tip keeps its current state.
                fragment.updateTipVisibility(false);
            }
        }

        // 确定 fragment 类型
        switch (msg.what) {
            // The mapping is 0 log, 1 table, 2 trend and 3 statistic, looked up in fragmentMap by
            // class name. Any other what, or a missing entry, leaves childFragment null and the
            // message is ignored.
            case 0:
                childFragment = fragment.fragmentMap.get(DataLogFragment.class.getName());
                break;
            case 1:
                childFragment = fragment.fragmentMap.get(DataTableFragment.class.getName());
                break;
            case 2:
                childFragment = fragment.fragmentMap.get(DataTrendFragment.class.getName());
                break;
            case 3:
                childFragment = fragment.fragmentMap.get(DataStatisticFragment.class.getName());
                break;
            default:
                break;
        }
        if (childFragment != null) {
            DataAction action = DataAction.getDataActionById(msg.arg2);
            Object data = null;
            if (null != localResult) {
                data = localResult.getObj();
            } else {
                data = msg.obj;
            }
            if (data != null) {
                if (action == DataAction.DATA_ACTION_RELOAD) {
                    childFragment.dataReload(data);
                } else {
                    childFragment.dataChanged(data, action);
                }
            }
            // Called whether or not any data was delivered, with the action and msg.arg1.
            childFragment.dataComplete(action, msg.arg1);
        }
    }
}
