/*
 * Turns the article search reply into the search activity's result list. It signals through the
 * activity's handler: message 2 ends the list refresh and message 0 hides progress. A reply is
 * used only while its keyword still matches the search box. Stale, empty or null replies clear the
 * articles, show the food and drug results alone, and may toast "no result". Articles from later
 * pages are merged in without duplicates.
 */
package com.mirelor.study.act;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.study.bean.RecommandBean;

import org.json.JSONObject;

class SearchResponseHandler implements com.mirelor.common.net.request.JsonResponseListener<JSONObject> {
    /**
     * This holds the search text the request was made for, and it is compared with the current box
     * text to drop stale replies.
     */
    final String keyword;
    /**
     * When false, empty or stale results are shown without the "no result" toast.
     */
    final boolean showNoResultToast;
    final com.mirelor.study.act.StudySearchActivity activity;

    SearchResponseHandler(com.mirelor.study.act.StudySearchActivity thisArg, String word, boolean noToast) {
        super();
        activity = thisArg;
        keyword = word;
        showNoResultToast = noToast;
    }

    @Override
    public void onError(String error) {
        // Both messages are sent so the progress hides and the list stops refreshing; the results
        // already shown stay.
        activity.handler.sendEmptyMessage(0);
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // This is sent first so the refresh state ends whatever the reply holds.
        activity.handler.sendEmptyMessage(2);
        if (response != null) {
            // On any status other than -200 it sends message 0 to hide the progress and returns.
            if (response.optInt("s") == -200) {
                try {
                    // If the user kept typing while the request ran, the text no longer matches
                    // and the reply is handled as no result.
                    if (keyword.equals(activity.searchEdit.getText().toString())) {
                        String list = response.getJSONObject("d").optString("list");
                        // An empty string and a literal "[]" both mean there are no articles.
                        if (StringUtils.isEmpty(list) || list.equals("[]")) {
                            activity.articleBeans.clear();
                            activity.showResults(activity.foodBeans, activity.drugBeans, activity.articleBeans, keyword);
                            if (showNoResultToast) {
                                ToastUtils.ToastMessage(activity.activity,
                                        R.string.no_search_result);

                            }
                        } else {
                            // Page 1 starts a fresh list; later pages add to what is already
                            // shown.
                            if (activity.currentPage == 1) {
                                activity.articleBeans.clear();
                            }
                            java.util.ArrayList<RecommandBean> beans = RecommandBean.fromJSONArray(list);
                            if (null != beans && beans.size() > 0) {
                                for (int i = 0; i < beans.size(); i++) {
                                    RecommandBean bean = beans.get(i);
                                    // contains relies on RecommandBean equality, so an article
                                    // that appears on two pages is kept once.
                                    if (!activity.articleBeans.contains(bean)) {
                                        activity.articleBeans.add(bean);
                                    }
                                }
                                // Only a page of 20 or more while searching moves the counter on.
                                // If page 1 returns 20 beans, currentPage becomes 2; if it returns
                                // 12, currentPage stays 1.
                                if (beans.size() >= 20 && activity.searching) {
                                    activity.currentPage++;
                                }
                            }
                            if (activity.articleBeans != null
                                    && activity.articleBeans.size() > 0) {
                                activity.classesLayout.setVisibility(View.GONE);
                                activity.resultListView.setVisibility(View.VISIBLE);

                                // In search mode only the articles are shown; otherwise the food
                                // and drug results are shown with them.
                                if (activity.searching) {
                                    activity.showResults(null, null, activity.articleBeans, keyword);
                                } else {
                                    activity.showResults(activity.foodBeans, activity.drugBeans, activity.articleBeans, keyword);
                                }
                            } else {
                                activity.showResults(activity.foodBeans, activity.drugBeans, activity.articleBeans, keyword);
                                if (showNoResultToast) {
                                    ToastUtils.ToastMessage(activity.activity,
                                            R.string.no_search_result);
                                }
                            }
                        }
                    } else {
                        activity.articleBeans.clear();
                        activity.showResults(activity.foodBeans, activity.drugBeans, activity.articleBeans, keyword);
                        if (showNoResultToast) {
                            ToastUtils.ToastMessage(activity.activity,
                                    R.string.no_search_result);
                        }
                    }
                } catch (org.json.JSONException e) {
                    // On a JSON failure the lists stay as they were, and the finally block below
                    // still hides progress.
                    Logger.printThrowable(e);
                } finally {
                    activity.handler.sendEmptyMessage(0);
                }

            } else {
                activity.handler.sendEmptyMessage(0);
                return;
            }
        } else {
            // A null reply is handled like an empty one, and progress is hidden at the end.
            activity.articleBeans.clear();
            activity.showResults(activity.foodBeans, activity.drugBeans, activity.articleBeans, keyword);
            if (showNoResultToast) {
                ToastUtils.ToastMessage(activity.activity,
                        R.string.no_search_result);
            }
            activity.handler.sendEmptyMessage(0);
        }
    }
}
