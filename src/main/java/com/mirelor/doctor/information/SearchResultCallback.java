/*
 * Handles search replies for DoctorSearchInfoActivity. It clears the requesting flag, fills the
 * adapter from the "d" object, sets whether more pages can be pulled, and records whether results
 * came back, which decides both the next page number and how the next search is shown.
 */
package com.mirelor.doctor.information;

import android.util.Log;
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

class SearchResultCallback implements JsonResponseListener<JSONObject> {


    final DoctorSearchInfoActivity activity;

    SearchResultCallback(DoctorSearchInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMsg) {
        activity.requesting = false;
        activity.resultList.onRefreshComplete();
        activity.resultList.setVisibility(View.VISIBLE);
        activity.loadingBar.setVisibility(View.GONE);
        ToastUtils.ToastMessage(activity.context, errorMsg);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        Log.e("new --", jsonObject.toString());
        activity.requesting = false;

        if (jsonObject != null) {
            activity.hideKeyboard();
            // If "d" is missing, the empty object stays and is parsed in its place.
            JSONObject d = new JSONObject();
            try {
                d = jsonObject.getJSONObject("d");
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
            TreasureContent tc = TreasureContent.fromObject(d);

            activity.adapter.setTreasureContent(tc);
            activity.resultList.onRefreshComplete();
            if (tc.isMore()) {
                activity.resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                activity.resultList.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            activity.resultList.setVisibility(View.VISIBLE);
            activity.loadingBar.setVisibility(View.GONE);

            ArrayList<TreasureBean> result = tc.getBeanArrayList();

            // page advances only for a non-empty reply. An empty or missing result list resets
            // page to 0, so the next request asks for page 1 again.
            if (result != null && result.size() > 0) {

                activity.hasResults = true;
                activity.page++;
            } else {

                ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string.treasure_search_result));
                activity.hasResults = false;
                activity.page = 0;
            }
        }
    }
}
