/*
 * Handles the server reply for a paged favorites list, either articles or stored food and drug
 * items, and applies it to the owning SimpleListFragment. A reply for page 1 is written to the
 * cache. The parsed list then replaces the fragment's list on a fresh load or is appended when
 * loadMore is set, and the page counter and pull mode follow from the batch size. Every reply
 * posts message 0 to the fragment's handler, and refreshEmptyState runs unless parsing throws.
 */
package com.mirelor.study.fragments;

import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.StorageDao;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.bean.FavoriteBean;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.treasure.main.TreasureApiUrls;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class SimpleListLoadCallback implements JsonResponseListener<JSONObject> {
    final SimpleListFragment listFragment;
    /**
     * The requested endpoint; comparing it to ARTICAL_FAVORITE_LIST picks the article branch or
     * the stored-item branch.
     */
    final String listType;

    /**
     * For non-article lists, 1 selects the food cache and any other value selects the drug cache.
     */
    final int foodType;
    /**
     * True when appending the next page, false when replacing the list.
     */
    final boolean loadMore;

    SimpleListLoadCallback(SimpleListFragment fragment, String listType, int foodType,
            boolean loadMore) {
        super();
        this.listFragment = fragment;
        this.listType = listType;
        this.foodType = foodType;
        this.loadMore = loadMore;
    }

    @Override
    public void onError(String errMsg) {
        listFragment.handler.sendEmptyMessage(0);
        listFragment.loading = false;
    }

    @Override
    public void onSuccess(JSONObject data) {
        // Posted before the activity check, so the handler hears of every reply.
        listFragment.handler.sendEmptyMessage(0);

        if (listFragment.activity == null) {
            return;
        }
        // loading is cleared only after the activity check, so a reply that arrives with no
        // activity leaves it set.
        listFragment.loading = false;
        if (data == null) {
            return;
        }
        try {
            // getJSONObject throws when d is missing; the catch below then logs it and the list
            // stays as it was.
            JSONObject dataObj = data.getJSONObject("d");

            String jsonStr = dataObj.optString("list");
            // Only the first page is cached, and it is written whatever the list holds.
            if (listFragment.page == 1) {
                CacheType cache;
                if (listType.equals(TreasureApiUrls.ARTICAL_FAVORITE_LIST)) {
                    cache = CacheType.StudyFavoriteArticals;
                    listFragment.cacheUtil.writeCacheString(jsonStr, cache);
                } else {
                    if (foodType == 1) {
                        cache = CacheType.StudyFavoriteFood;
                    } else {
                        cache = CacheType.StudyFavoriteDrugs;
                    }
                    listFragment.cacheUtil.writeCacheString(jsonStr, cache);
                }

            }
            // An empty string or [] means the reply has no items.
            if (!StringUtils.isEmpty(jsonStr) && !jsonStr.equals("[]")) {
                if (listType.equals(TreasureApiUrls.ARTICAL_FAVORITE_LIST)) {
                    ArrayList<RecommandBean> beans = RecommandBean.fromJSONArray(jsonStr);

                    // A fresh load of 20 or more items sets page to 2 and allows pulling from both
                    // ends; fewer than 20 allows pull from start only. A load-more batch of 20 or
                    // more advances page, for example from 2 to 3; a shorter batch keeps page and
                    // the mode as they are.
                    if (loadMore) {
                        if (beans.size() >= 20) {
                            listFragment.page++;
                        }
                    } else {
                        listFragment.articalBeans.clear();
                        if (beans.size() < 20) {
                            listFragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listFragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                            listFragment.page = 2;
                        }
                    }

                    if (beans != null && beans.size() > 0) {
                        for (RecommandBean recommand : beans) {
                            // contains skips entries already in the list, so overlapping pages add
                            // no duplicates.
                            if (!listFragment.articalBeans.contains(recommand)) {
                                listFragment.articalBeans.add(recommand);
                            }
                        }
                    }

                } else {

                    List<FavoriteBean> beans = FavoriteBean.fromJSONArray(jsonStr);

                    if (loadMore) {
                        if (beans.size() >= 20) {
                            listFragment.page++;
                        }
                    } else {
                        listFragment.storageBeans.clear();
                        if (beans.size() < 20) {
                            listFragment.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            listFragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
                            listFragment.page = 2;
                        }
                    }
                    if (beans != null && beans.size() > 0) {
                        for (FavoriteBean favoriteBean : beans) {
                            // Each favorite is resolved by its did to a full StorageBean through
                            // the local StorageDao, and that stored bean goes into the list.
                            StorageBean beanById = StorageDao.getInstance(listFragment.activity).getBeanById(favoriteBean.getDid());
                            if (!listFragment.storageBeans.contains(beanById)) {
                                listFragment.storageBeans.add(beanById);
                            }
                        }
                    }
                }

            } else {
                // An empty reply clears the list only on a fresh load; an empty load more keeps
                // what is shown.
                if (!loadMore) {
                    if (listType.equals(TreasureApiUrls.ARTICAL_FAVORITE_LIST)) {
                        listFragment.articalBeans.clear();
                    } else {
                        listFragment.storageBeans.clear();
                    }
                }
            }
            listFragment.refreshEmptyState();
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
