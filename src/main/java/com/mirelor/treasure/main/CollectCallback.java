/*
 * Handles the favorites list response for its fragment, filling the adapter page by page and
 * caching the first page. Both callbacks clear loading and finish the refresh gesture. onSuccess
 * uses page to decide whether old rows are cleared, advances it, and on the first load chooses
 * between the list and an empty view.
 */
package com.mirelor.treasure.main;

import android.view.View;

import com.mirelor.common.bean.CacheType;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class CollectCallback implements JsonResponseListener<JSONObject> {
    final TreasureCollectFragment collectFragment;

    CollectCallback(TreasureCollectFragment collectFragment) {
        this.collectFragment = collectFragment;
    }

    @Override
    public void onError(String error) {
        collectFragment.listView.onRefreshComplete();
        collectFragment.loading = false;
        collectFragment.progressLayout.setVisibility(View.INVISIBLE);
        if(collectFragment.getActivity() == null){
            return;
        }
        ToastUtils.ToastMessage(collectFragment.getActivity(), error);
    }

    @Override
    public void onSuccess(JSONObject respond) {
        collectFragment.loading = false;
        collectFragment.listView.onRefreshComplete();
        if (respond != null) {
            TreasureContent mContent = TreasureContent.fromObject(respond);
            // page is checked before it is incremented, so page 1 means the first page: old rows
            // are cleared and, when the page has rows, the raw response is cached under
            // TreasureFav, catId and the user's sn; an empty first page is not cached.
            if (collectFragment.page == 1) {
                collectFragment.adapter.clearOld();
                if(mContent.getBeanArrayList().size() > 0) {
                    collectFragment.cacheStore.writeCacheString(respond.toString(), CacheType.TreasureFav, collectFragment.catId,collectFragment.user.getSn());
                }
            }
            collectFragment.page++;
            collectFragment.adapter.setTreasureContent(mContent);
            // Pull-up load-more is offered only while more pages exist; with none left, pulling is
            // disabled entirely.
            if (mContent.isMore()) {
                collectFragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            } else {
                collectFragment.listView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
            // On the first successful load only, an empty result hides the list and shows
            // emptyView; later pages never revisit this choice.
            if(!collectFragment.dataLoaded){
                collectFragment.dataLoaded = true;
                collectFragment.listView.setVisibility(View.VISIBLE);
                if(mContent.getBeanArrayList().size() == 0){
                    collectFragment.listView.setVisibility(View.GONE);
                    collectFragment.emptyView.setVisibility(View.VISIBLE);
                }else{
                    collectFragment.emptyView.setVisibility(View.GONE);
                }
                collectFragment.progressLayout.setVisibility(View.GONE);
            }
            collectFragment.adapter.notifyDataSetChanged();
        }
    }
}
