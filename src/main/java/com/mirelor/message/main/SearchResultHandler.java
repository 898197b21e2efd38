/*
 * Applies search results posted to the search activity's handler, choosing the branch by the
 * DataAction that msg.what maps to. A query result replaces or extends the friends list and
 * rebinds the adapter. A reload code marks that no more pages exist, and a none code reports no
 * results. Each of these three branches dismisses the loading dialog.
 */
package com.mirelor.message.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.message.db.bean.ModelFriend;

import java.util.ArrayList;

/**
 * 结果用户展示
 * <p/>
 */
class SearchResultHandler extends Handler {
    final SearchActivity activity;

    SearchResultHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        final DataAction action = DataAction.getDataActionById(msg.what);

        switch (action) {

            case DATA_ACTION_QUERY:
                //请求成功后显示的界面
                activity.resultList.setVisibility(View.VISIBLE);
                ArrayList<ModelFriend> modelFriends = (ArrayList<ModelFriend>) msg.obj;
                // Page 0 starts a new search, so earlier results are cleared, while later pages
                // are appended to them.
                if (activity.page == 0) {
                    activity.friends.clear();
                }
                if (modelFriends != null && modelFriends.size() > 0) {
                    activity.friends.addAll(modelFriends);
                }
                // This checks the accumulated list, so an empty later page keeps the earlier
                // results on screen, and only an empty total hides the list.
                if (activity.friends.size() == 0) {
                    activity.resultList.setVisibility(View.GONE);
                    Toast.makeText(activity, R.string.message_search_null, Toast.LENGTH_SHORT).show();
                } else {
                    activity.friendAdapter.setList(activity.friends);
                    activity.friendAdapter.notifyDataSetChanged();
                }
                activity.loadingDialog.dismiss();
                break;
            case DATA_ACTION_RELOAD:
                // 没有更多了
                activity.loadingDialog.dismiss();
                ToastUtils.ToastMessage(activity, R.string.message_search_no_more);
                // Records in hasMore that the last page has been reached.
                activity.hasMore = false;
                break;
            case DATA_ACTION_NONE:
                //查询无结果
                activity.loadingDialog.dismiss();
                ToastUtils.ToastMessage(activity, R.string.message_search_null);
                break;
            default:
                break;
        }
    }
}
