/*
 * Applies a knowledge-list response to its fragment. Both paths stop the bandwidth sampler and
 * clear pendingData and loading; errors also send message 1 to the fragment's handler and end the
 * refresh gesture. On success the "d" object is parsed into content. For the first page a carousel
 * header is built or dropped, a new adapter is created around it and the raw response is cached,
 * after which page advances and the adapter receives the rows.
 */
package com.mirelor.treasure.main;

import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.adapter.TreasureAdapter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.db.bean.TreasureContent;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class KnowledgeCallback implements JsonResponseListener<JSONObject> {
    final TreasureKnowledgeFragment knowledgeFragment;

    KnowledgeCallback(TreasureKnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onError(String error) {
        DeviceBandwidthSampler.getInstance().stopSampling();
        knowledgeFragment.pendingData = null;
        knowledgeFragment.loading = false;
        // Message 1 is the code KnowledgeHandler treats as hiding the progress layout.
        knowledgeFragment.handler.sendEmptyMessage(1);
        knowledgeFragment.listView.onRefreshComplete();
        if(knowledgeFragment.getActivity() == null){
            return;
        }
        ToastUtils.ToastMessage(knowledgeFragment.getActivity(),error);
    }

    @Override
    public void onSuccess(JSONObject respond) {
        Log.e("知识宝库——————",respond.toString());
        knowledgeFragment.pendingData = null;
        DeviceBandwidthSampler.getInstance().stopSampling();
        // Returns early when the fragment is detached, since the adapter below is built from
        // getActivity.
        if(knowledgeFragment.getActivity() == null){
            return;
        }
        knowledgeFragment.loading = false;
        if (respond != null) {
            try {
                TreasureContent mContent = TreasureContent.fromObject(respond.getJSONObject("d"));
                ArrayList<TreasureBean> list = mContent.getBeanArrayList();
                for (TreasureBean treasureBean : list) {
                    Log.i("Knowledge", treasureBean.getSubject());
                }
                // optString yields "" when "list" is absent, so processing is skipped only when a
                // top-level "list" reads exactly "[]".
                if (!respond.optString("list").equals("[]")) {
                    if (knowledgeFragment.page == 1) {
                        // With a non-empty carousel, processData prepares the header; otherwise
                        // rollViewPager and topView are nulled, so the new adapter gets no header
                        // and no roll starts.
                        if(mContent.getCarouselArrayList()!=null && mContent.getCarouselArrayList().size()>0){
                            knowledgeFragment.processData(mContent.getCarouselArrayList());
                        }else{
                            knowledgeFragment.rollViewPager = null;
                            knowledgeFragment.topView = null;
                        }
                        // The old adapter's rows are cleared before a fresh TreasureAdapter
                        // replaces it, so page 1 starts from an empty list.
                        knowledgeFragment.adapter.getList().clear();
                        knowledgeFragment.adapter = new TreasureAdapter(knowledgeFragment.getActivity(), false, knowledgeFragment.topView);
                        knowledgeFragment.listView.setAdapter(knowledgeFragment.adapter);
                        if(knowledgeFragment.rollViewPager != null) {
                            knowledgeFragment.rollViewPager.startRoll();
                        }
                        // Only the first page is cached, under a key combining
                        // CacheType.TreasureHome with catId.
                        knowledgeFragment.cacheStore.writeCacheString(respond.toString(), CacheType.TreasureHome + knowledgeFragment.catId);
                    }
                    knowledgeFragment.page++;

                    knowledgeFragment.adapter.setTreasureContent(mContent);
                    knowledgeFragment.listView.onRefreshComplete();
                    // The mode follows this page's row count rather than isMore: any rows keep
                    // pull-up enabled, and an empty page leaves only pull-down refresh.
                    if (mContent.getBeanArrayList().size() > 0) {
                        knowledgeFragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        knowledgeFragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // The first successful load shows the list and hides the progress layout
                    // through message 1.
                    if(!knowledgeFragment.loaded){
                        knowledgeFragment.loaded = true;
                        knowledgeFragment.listView.setVisibility(View.VISIBLE);
                        knowledgeFragment.handler.sendEmptyMessage(1);
                    }
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }else{
            ToastUtils.ToastMessage(knowledgeFragment.getActivity(), R.string.no_more_data);
        }
    }
}
