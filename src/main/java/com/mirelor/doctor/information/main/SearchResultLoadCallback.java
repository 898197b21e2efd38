/*
 * Receives the JSON reply for a search and updates the search screen. Every reply first clears the
 * requesting flag, ends the refresh and swaps the loading bar for the list. A -200 status with a
 * non-empty d array is parsed into an ArticlePageBean: page 1 rebuilds the adapter, later pages
 * append, and pull-up paging is enabled. An empty array disables pulling, shows a no-results
 * toast, and resets the pending flag and the page counter.
 */
package com.mirelor.doctor.information.main;

import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.a.ArticleListAdapter;
import com.mirelor.doctor.information.bean.Article;
import com.mirelor.doctor.information.bean.ArticlePageBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchResultLoadCallback implements JsonResponseListener<JSONObject> {

    final DoctorSearchInfoActivity activity;

     SearchResultLoadCallback(DoctorSearchInfoActivity activity) {
        this.activity = activity;
    }

    @Override
     public void onSuccess(JSONObject content) {
                    activity.requesting = false;
                    activity.listView.onRefreshComplete();
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.loadingBar.setVisibility(View.GONE);
                    // Null replies leave the screen as the lines above set it, with no toast.
                    if (content != null) {
                        // The keyboard is hidden for any non-null response, before the status
                        // is checked.
                        activity.hideKeyboard();
     int v = content.optInt("s");
                        if (v == -200) {
                            try {
     JSONArray bundle = content.optJSONArray("d");
                                if (bundle.length() > 0) {
     ArticlePageBean bun = ArticlePageBean.fromObject(bundle);
                                    if (bun != null) {
                                        for (Article article : bun.getArticleList()) {
                                            Log.i("Search", article.getSubject());
                                        }
                                        // Setting pending tells the editor action listener that
                                        // results exist, so it shows the list instead of the
                                        // loading bar.
                                        activity.pending = true;
                                        // The counter is bumped before the check. After a new
                                        // search sets it to 0, the first reply makes it 1 and
                                        // rebuilds the adapter; a pull-up reply makes it 2 or more
                                        // and appends.
                                        activity.pageNumber++;
                                        if (activity.pageNumber == 1) {
                                            activity.articles.clear();
                                            activity.articles.addAll(bun.getArticleList());
                                            activity.adapter = new ArticleListAdapter(activity.context,
                                                    activity.articles, null, false);
                                            activity.listView.setAdapter(activity.adapter);
                                        } else {
                                            activity.articles.addAll(bun.getArticleList());
                                            activity.adapter.notifyDataSetChanged();
                                        }
                                        // Only pulling from the end is enabled, which matches the
                                        // pull-down handler doing nothing.
                                        activity.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    }
                                } else {
                                    // An empty page, first or later, disables both pull directions
                                    // and sets the counter to 0, so the next reply is treated as
                                    // page 1 again.
                                    activity.listView.setMode(PullToRefreshBase.Mode.DISABLED);
                                    ToastUtils.ToastMessage(activity.context, activity.getResources()
                                            .getString(R.string.treasure_search_result));
                                    activity.pending = false;
                                    activity.pageNumber = 0;
                                }
                            } catch (Exception e) {
                                // Any parse or list failure is logged and swallowed, and the list
                                // stays as it was.
                                Logger.printThrowable(e);
                            }
                        }
                    }
     }

    @Override
     public void onError(String cause) {
                    activity.requesting = false;
                    activity.listView.onRefreshComplete();
                    activity.listView.setVisibility(View.VISIBLE);
                    activity.loadingBar.setVisibility(View.GONE);
                    // A toast is shown only while the activity still holds a context.
                    if (activity.context == null) {
                        return;
                    }
     ToastUtils.ToastMessage(activity.context, cause);
     }
}
