/*
 * Receives the JSON reply for one page of the doctor article list and merges it into the owning
 * activity's state. On a -200 status it parses the d object into an ArticleBundle and bumps the
 * page counter. It then either rebuilds the list, for the first page with an optional carousel
 * header, or appends to it. On error it shows the failure layout only when no page has loaded yet.
 * Both paths first clear the loading flag and end the refresh animation.
 */
package com.mirelor.doctor.information.main;

import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.a.ArticleListAdapter;
import com.mirelor.doctor.information.bean.ArticleBundle;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class ArticleListLoadCallback implements JsonResponseListener<JSONObject> {

    final DoctorArticleListActivity activity;

     ArticleListLoadCallback(DoctorArticleListActivity activity) {
        this.activity = activity;
    }

    @Override
     public void onSuccess(JSONObject content) {
                    activity.loading = false;
                    activity.listView.onRefreshComplete();

     Log.i(activity.className, content.toString());
                    
                    // Once the activity has lost its context, no further UI work is done.
                    if (activity.applicationContext == null) {
                        return;
                    }
     int v = content.optInt("s");
                    if (v == -200) {
     ArticleBundle bun = ArticleBundle.fromObject(content.optJSONObject("d"));
                        // An empty page still counts: the toast is shown, but the counter is still
                        // bumped and the list still refreshed below.
                        if (bun.getArticleList().size() == 0) {
                            ToastUtils.ToastMessage(activity.applicationContext, activity
                                    .getString(R.string.no_more_data));
                        }
                        // The counter is bumped before the check, so a counter of 0 before this
                        // reply becomes 1 here and takes the rebuild branch.
                        activity.pageIndex++;
                        if (activity.pageIndex == 1) {
                            if (bun.getCarouselList() != null && bun.getCarouselList().size() > 0) {
                                activity.showCarousel(bun.getCarouselList());
                            } else {
                                // With no carousel, both fields are cleared, so the new adapter
                                // below is built with a null header.
                                activity.rollViewPager = null;
                                activity.headerView = null;
                            }
                            activity.articles.clear();
                            activity.articles.addAll(bun.getArticleList());
                            // A fresh adapter is made on the first page because the header may
                            // have changed. Later pages only notify the existing adapter, so that
                            // adapter must already exist.
                            activity.articleAdapter = new ArticleListAdapter(activity.applicationContext, activity.articles, activity.headerView);
                            activity.listView.setAdapter(activity.articleAdapter);
                        } else {
                            activity.articles.addAll(bun.getArticleList());
                            activity.articleAdapter.notifyDataSetChanged();
                        }
                        // Both pull directions are enabled after any successful page.
                        activity.listView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
     }

    @Override
     public void onError(String cause) {
                    activity.loading = false;
                    activity.listView.onRefreshComplete();
                    // With no page loaded the list would be empty, so the failure layout replaces
                    // it. On later pages the loaded rows stay and only the toast appears.
                    if (activity.pageIndex == 0) {
                        activity.failedLayout.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.INVISIBLE);
                    }

                    if (activity.applicationContext == null) {
                        return;
                    }
     ToastUtils.ToastMessage(activity.applicationContext, cause);
     }
}
