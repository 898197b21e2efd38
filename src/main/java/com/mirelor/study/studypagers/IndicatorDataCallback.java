/*
 * Applies an article list reply to an IndicatorFragment tab by way of the local RecommandDao, not
 * straight to the adapter. Tab 0 also takes a banner list. Each list is stored under its type,
 * read back from the store by attribute, and handed to the adapter or to processData. On success
 * it posts message 0, clears loading, sets page and pull mode from the batch size, and marks the
 * tab loaded so that refreshData stops fetching.
 */
package com.mirelor.study.studypagers;

import android.util.Log;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.study.ArticalType;
import com.mirelor.study.bean.RecommandBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class IndicatorDataCallback implements JsonResponseListener<JSONObject> {

    final IndicatorFragment fragment;
    final boolean loadMore;
    IndicatorDataCallback(IndicatorFragment fragment, boolean loadMore) {
        super();
        this.fragment = fragment;
        this.loadMore = loadMore;
    }

    @Override
    public void onError(String errMsg) {
        Log.e(fragment.logTag, "errMsg-----------------" + errMsg);
        fragment.handler.sendEmptyMessage(0);
        fragment.loading = false;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // Unlike the error path, a reply with no activity returns before posting to the handler or
        // clearing loading.
        if (fragment.activity == null) {
            return;
        }

        fragment.handler.sendEmptyMessage(0);

        fragment.loading = false;
        if (data == null) {
            return;
        }
        try {
            JSONObject dataObj = data.getJSONObject("d");
            // Only tab 0 has banners. The banners shown are every stored row with isbanner 1, not
            // just the ones in this reply.
            if (fragment.indicatorIndex == 0) {
                String bannerJson = dataObj.optString("banner");
                if (!StringUtils.isEmpty(bannerJson) && !bannerJson.equals("[]")) {
                    ArrayList<RecommandBean> beans = RecommandBean.fromJSONArray(bannerJson);
                    if (!loadMore) {
                        // A fresh load deletes stored rows of this type, passing the new beans,
                        // before they are inserted.
                        fragment.beanStore.deleteBeansByDatatype(ArticalType.BannerType, 1000, beans);
                    }
                    fragment.beanStore.insertDataList(beans, ArticalType.BannerType);
                    ArrayList<RecommandBean> bannerList = fragment.beanStore.getBeansByAttr(
                            "isbanner", "1");
                    fragment.processData(bannerList);
                }

            }

            String jsonStr = dataObj.optString("list");

            if (!StringUtils.isEmpty(jsonStr) && !jsonStr.equals("[]")) {
                List<RecommandBean> beans = RecommandBean.fromJSONArray(jsonStr);

                if (!loadMore) {
                    if (fragment.indicatorIndex == 0) {
                        fragment.beanStore.deleteBeansByDatatype(ArticalType.RecommandType, 1000, beans);
                    } else {
                        fragment.beanStore.deleteBeansByDatatype(ArticalType.IndicatorType,
                                fragment.indicatorIndex, beans);
                    }
                }

                // Other tabs tag each bean with the tab index so the indicatorindex query below
                // finds them.
                if (fragment.indicatorIndex != 0) {
                    for (RecommandBean bean : beans) {
                        bean.setIndicatorIndex(fragment.indicatorIndex);
                    }

                }
                fragment.beanStore.insertDataList(beans,
                        fragment.indicatorIndex == 0 ? ArticalType.RecommandType : ArticalType.IndicatorType);

                // The adapter list is reread from the store, so it holds every stored row for this
                // tab.
                if (fragment.indicatorIndex == 0) {
                    ArrayList<RecommandBean> recommendList = fragment.beanStore.getBeansByAttr(
                            "isrecommand", "1");
                    fragment.adapter.setList(recommendList, false);
                } else {
                    ArrayList<RecommandBean> idxList = fragment.beanStore.getBeansByAttr(
                            "indicatorindex", String.valueOf(fragment.indicatorIndex));
                    fragment.adapter.setList(idxList, false);
                }

                // A fresh load of fewer than 20 allows pull from start only; 20 or more allows
                // both ends and sets page to 2. A load more of 20 or more advances page and leaves
                // the mode unchanged.
                if (beans.size() < 20) {
                    if (!loadMore) {
                        fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        fragment.updateRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                } else {
                    if (!loadMore) {
                        fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                        fragment.updateRefreshMode(PullToRefreshBase.Mode.BOTH);
                        fragment.page = 2;
                    } else {
                        ++fragment.page;
                    }
                }
            } else {
                // An empty fresh load empties the adapter; an empty load more changes nothing.
                if (!loadMore) {
                    fragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    fragment.updateRefreshMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    fragment.adapter.setList(new ArrayList<RecommandBean>(), loadMore);
                }
            }

            // Set even when the list is empty, so later resumes read only from the store.
            fragment.dataLoaded = true;
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

    }
}
