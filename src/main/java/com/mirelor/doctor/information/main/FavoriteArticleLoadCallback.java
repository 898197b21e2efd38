/*
 * Receives the JSON reply for one page of the user's favorite articles and updates the owning save
 * activity. A -200 status with a non-empty d array is parsed into an ArticlePageBean. The first
 * page replaces the list, builds a new adapter and writes the raw array to the favorites cache,
 * while later pages append. An empty array shows the empty view on a first load and a no-more-data
 * toast otherwise. Errors end the refresh and hide the progress layout.
 */
package com.mirelor.doctor.information.main;

import android.util.Log;
import android.view.View;

import com.mirelor.common.bean.CacheType;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.doctor.information.a.ArticleListAdapter;
import com.mirelor.doctor.information.bean.ArticlePageBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

class FavoriteArticleLoadCallback implements JsonResponseListener<JSONObject> {

    final DoctorInfoSaveActivity activity;

     FavoriteArticleLoadCallback(DoctorInfoSaveActivity activity) {
        this.activity = activity;
    }

    @Override
     public void onSuccess(JSONObject content) {
         activity.loading = false;
         activity.listView.onRefreshComplete();

     Log.i("Collect", content.toString());
     activity.progressLayout.setVisibility(View.GONE);
         activity.listView.setVisibility(View.VISIBLE);

         if (content != null) {
     int v = content.optInt("s");
             if (v == -200) {
     JSONArray bundle = content.optJSONArray("d");
                 if (bundle.length() > 0) {
     ArticlePageBean bun = ArticlePageBean.fromObject(bundle);
                     if (bun != null) {
                         // The counter is bumped only when a page parsed, so an empty reply leaves
                         // it unchanged and the empty-view check below still sees 0 on a first
                         // load.
                         activity.pageIndex++;
                         if (activity.pageIndex == 1) {
                             activity.articles.clear();
                             activity.articles.addAll(bun.getArticleList());
                             // The adapter gets no header and the extra false flag, unlike the
                             // main article list.
                             activity.adapter = new ArticleListAdapter(activity,
                                     activity.articles, null, false);
                             activity.listView.setAdapter(activity.adapter);
                             // Only the first page is cached, as the raw JSON array, so the cache
                             // holds the newest first page rather than every loaded row.
                             activity.cacheManager.writeCacheString(bundle.toString(), CacheType.Article_Favorite_Doc);
                         } else {
                             activity.articles.addAll(bun.getArticleList());
                             activity.adapter.notifyDataSetChanged();
                         }
                         activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
                     }
                 } else {
                     // When nothing is loaded yet, the list is swapped for the empty view. After
                     // at least one page, only a toast says the end was reached.
                     if (activity.pageIndex == 0) {
                         activity.listView.setVisibility(View.GONE);
                         activity.emptyView.setVisibility(View.VISIBLE);
                     } else {
                         com.mirelor.common.utils.ToastUtils.ToastMessage(activity, "没有更多数据了");
                     }
                 }
             }
         }
     }

    @Override
     public void onError(String cause) {
          activity.listView.onRefreshComplete();
          activity.loading = false;
          com.mirelor.common.utils.ToastUtils.ToastMessage(activity.appContext, cause);
          // Here the progress layout becomes INVISIBLE, while on success it becomes GONE, so after
          // an error it keeps its space.
          activity.progressLayout.setVisibility(View.INVISIBLE);
     }
}
