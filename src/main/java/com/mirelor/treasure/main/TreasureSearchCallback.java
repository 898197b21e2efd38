/*
 * Takes the activity's search response and writes straight into TreasureSearch's fields. Both
 * paths clear loading first, so the next search can be sent. On success, the "d" object becomes
 * the adapter's content, more results enable pull-from-end paging, and hasResults records whether
 * anything was found.
 */
package com.mirelor.treasure.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class TreasureSearchCallback implements JsonResponseListener<JSONObject> {
    final TreasureSearch activity;

    TreasureSearchCallback(TreasureSearch activity) {
        this.activity = activity;
    }
    @Override
    public void onError(String error) {
        activity.loading = false;
        activity.resultList.onRefreshComplete();
        activity.resultList.setVisibility(View.VISIBLE);
        activity.loadingBar.setVisibility(View.GONE);
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.loading = false;

        JSONObject data = new JSONObject();
        try{

            TreasureContent content = TreasureContent.fromObject(response.getJSONObject("d"));
            activity.adapter.setTreasureContent(content);
            activity.resultList.onRefreshComplete();
            // When the server reports more results, pulling from the bottom of the list requests
            // the next page.
            if (content.isMore()) {
                activity.resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                activity.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // Advanced only after "d" has parsed, so a failed parse leaves the next request on the
            // same page.
            activity.page++;
            activity.resultList.setVisibility(View.VISIBLE);
            activity.loadingBar.setVisibility(View.GONE);
            ArrayList<TreasureBean> beans = content.getBeanArrayList();
            // An empty result shows the no-results toast and sets hasResults to false, which the
            // fragment's editor listener reads.
            if (beans==null || beans.size()<=0) {
                ToastUtils.ToastMessage(activity.context,activity.getResources().getString(R.string.treasure_search_result));
                activity.hasResults = false;
            } else {
                activity.hasResults = true;
            }

        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
