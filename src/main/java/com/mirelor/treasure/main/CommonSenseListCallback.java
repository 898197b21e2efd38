/*
 * Applies a paged common-sense list response to its activity: clears loading, fills the adapter,
 * ends the refresh gesture, and sends message 10 to the activity's handler on both success and
 * error.
 */
package com.mirelor.treasure.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class CommonSenseListCallback implements JsonResponseListener<JSONObject> {
    final CommonSenseList commonSenseList;

    CommonSenseListCallback(CommonSenseList commonSenseList) {
        this.commonSenseList = commonSenseList;
    }

    @Override
    public void onError(String error) {
        commonSenseList.handler.sendEmptyMessage(10);
        commonSenseList.loading = false;
        ToastUtils.ToastMessage(commonSenseList, error);
        commonSenseList.listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(JSONObject respond) {
        commonSenseList.loading = false;
        if (respond != null) {
            TreasureContent mContent = TreasureContent.fromObject(respond);
            // Raised before the check, so a page of 0 becomes 1 on the first response and the old
            // rows are cleared; later responses keep them.
            commonSenseList.page++;
            if (commonSenseList.page == 1) {
                commonSenseList.adapter.getList().clear();
            }
            commonSenseList.adapter.setTreasureContent(mContent);
            commonSenseList.listView.onRefreshComplete();
            // Pull-up load-more stays available only while the content reports more pages;
            // otherwise only pull-down refresh remains.
            if(mContent.isMore()) {
                commonSenseList.listView.setMode(PullToRefreshBase.Mode.BOTH);
            }else{
                commonSenseList.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        commonSenseList.handler.sendEmptyMessage(10);
    }
}
