/*
 * Receives the favorites reply for DoctorInfoSaveActivity and writes the result straight into that
 * activity's fields. It clears the loading flag, advances the page count, fills the adapter, sets
 * whether more pages can be pulled, and on the first reply chooses between the list and the empty
 * view.
 */
package com.mirelor.doctor.information;

import android.view.View;

import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONException;
import org.json.JSONObject;

class SaveInfoCallback implements JsonResponseListener<JSONObject> {

    final DoctorInfoSaveActivity activity;
    SaveInfoCallback(DoctorInfoSaveActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onError(String errorMsg) {
        activity.listView.onRefreshComplete();
        activity.loading = false;
        ToastUtils.ToastMessage(activity, errorMsg);
        // INVISIBLE keeps the progress layout's space in the layout, unlike GONE.
        activity.progressLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        activity.loading = false;
        if (jsonObject != null) {
            // Advanced before parsing, so the first reply after a reset brings page from 0 to 1,
            // which the check below relies on.
            activity.page++;
            try {
                TreasureContent tc = TreasureContent.fromObject(jsonObject.getJSONObject("d"));

                // Only a non-empty first page replaces the old rows and refreshes the disk cache
                // that onCreate reads. An empty first page keeps both the old rows and the cache.
                if (activity.page == 1 && tc.getBeanArrayList().size() > 0) {
                    activity.adapter.clearOld();
                    activity.cacheManager.writeCacheString(jsonObject.toString(), CacheType.TreasureFav, activity.activeUser.getSn());
                }

                activity.adapter.setTreasureContent(tc);
                activity.listView.onRefreshComplete();
                // PULL_FROM_END lets the user pull at the bottom to load the next page; DISABLED
                // stops paging once the server reports no more.
                if (tc.isMore()) {
                    activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                } else {
                    activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                }

                // The list or empty view is chosen only on the first reply; later empty pages
                // leave the visibility alone.
                if (!activity.firstLoadDone) {
                    activity.firstLoadDone = true;
                    activity.listView.setVisibility(View.VISIBLE);

                    if (tc.getBeanArrayList().size() == 0) {
                        activity.listView.setVisibility(View.GONE);
                        activity.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        activity.emptyView.setVisibility(View.GONE);
                    }

                    activity.progressLayout.setVisibility(View.GONE);
                }

                activity.adapter.notifyDataSetChanged();

            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
    }
}
