/*
 * Handles the reply to the information-category fetch for DocInfo_InfoFragment and writes straight
 * into that fragment's fields. Both outcomes first clear the fragment's loading flag and end its
 * pull-to-refresh, and only then check whether the fragment is still attached. An error shows a
 * toast. On status -200 it compares the online version with the cached one to switch on a red dot.
 * It then either rebuilds the categories from cache or stores the new payload and counts
 * categories to mark as new, and finally fills the carousel and the topic grid.
 */
package com.mirelor.doctor.information.main;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.a.ArticleGridAdapter;
import com.mirelor.doctor.information.bean.ArticleModel;
import com.mirelor.doctor.information.bean.ArticleModelBundle;

import org.json.JSONException;
import org.json.JSONObject;

class InfoFetchCallback implements JsonResponseListener<JSONObject> {

    final DocInfo_InfoFragment fragment;
    final AppContext appContext;

    InfoFetchCallback(DocInfo_InfoFragment self, AppContext context){
        fragment = self;
        appContext = context;
    }

    /**
     * 异步操作异常时回调
     *
     * @param message 错误消息
     */
    @Override
    public void onError(String message) {
        // The flag and spinner are reset before the attachment check, so the fragment's state
        // stays consistent even after its activity has gone.
        fragment.loading = false;
        fragment.refreshScrollView.onRefreshComplete();

        if (fragment.getActivity() == null)
            return;

        ToastUtils.ToastMessage(appContext, message);
    }

    /**
     * 异步操作完成时回调
     *
     * @param data 异步操作结果
     */
    @Override
    public void onSuccess(JSONObject data) {
        fragment.loading = false;
        fragment.refreshScrollView.onRefreshComplete();

        Log.i(DocInfo_InfoFragment.TAG, data.toString());

        if (fragment.getActivity() == null)
            return;

        // optInt yields 0 when "s" is missing, so only an exact -200 does anything; every other
        // status is ignored.
        switch (data.optInt("s")) {
            case -200:
                fragment.hasLoaded = true;
                try {
                    // optJSONObject returns null when "d" is absent; the next line then throws a
                    // NullPointerException, which the JSONException catch does not handle.
                    JSONObject jo = data.optJSONObject("d");
                    int OLVersion = jo.optInt("OLVersion");
                    String t = fragment.cacheManager.readCacheString(CacheType.Event_Cate_MaxVersion);
                    // An empty cache counts as version 0. Example: OLVersion 5 against cached "3"
                    // switches the study red dot on; a non-numeric cached value throws
                    // NumberFormatException.
                    if (OLVersion > Integer.parseInt(TextUtils.isEmpty(t) ? "0" : t)) {
                        AppSettings.getInstance(fragment.getActivity()).setStudyRedShow(true);
                    }

                    ArticleModelBundle myBundle = null;

                    // flag 0 rebuilds the bundle from the cached Article_Cate JSON. Any other
                    // value treats jo as fresh data: it is cached along with its maxVersion and
                    // parsed.
                    if (jo.optInt("flag") == 0) {
                        String cateString = fragment.cacheManager.readCacheString(CacheType.Article_Cate);
                        // With no cached categories myBundle stays null and the grid and carousel
                        // are left unchanged.
                        if (cateString != null && !"".equals(cateString))
                            myBundle = ArticleModelBundle.fromObject(new JSONObject(cateString), fragment.getActivity());
                    } else {
                        fragment.cacheManager.writeCacheString(jo.toString(), CacheType.Article_Cate);
                        fragment.cacheManager.writeCacheString(jo.optString("maxVersion"), CacheType.Article_Cate_MaxVersion);
                        myBundle = ArticleModelBundle.fromObject(jo, fragment.getActivity());

                        int k=0;

                        for (ArticleModel m : myBundle.getArticleModelList()) {

                            //统计红点，判断新增分类
                            boolean  boolFlag = AppSettings.getInstance(fragment.getActivity()).getCurCateShowNewFlag(m.getId());

                            // A category not yet flagged is counted and flagged only when the
                            // server version is higher. Example: stored 2, server "3" gives k+1,
                            // stores 3 and sets the flag. An already flagged category is counted
                            // on every fetch. getVersionNum must parse as an int.
                            if(!boolFlag ){   //从来没点击过
                                if ( Integer.parseInt(m.getVersionNum()) > AppSettings.getInstance(fragment.getActivity()).getCateVersionNum(m.getId())){
                                    ++k;
                                    AppSettings.getInstance(fragment.getActivity()).setCateVersionNum(m.getId(), Integer.parseInt(m.getVersionNum()));
                                    AppSettings.getInstance(fragment.getActivity()).setCurCateShowNewFlag(m.getId(), true);
                                }
                            } else {
                                ++k;
                                AppSettings.getInstance(fragment.getActivity()).setCateVersionNum(m.getId(), Integer.parseInt(m.getVersionNum()));
                            }
                        }
                        Log.i(DocInfo_InfoFragment.TAG, "the show new num = " + k);
                        // The count is stored even when it is 0, but the info red dot is only ever
                        // switched on here, never off.
                        AppSettings.getInstance(fragment.getActivity()).setShowNewNum(k);
                        if(k>0){
                            AppSettings.getInstance(fragment.getActivity()).setInfoRedShow(true);
                        }
                    }

                    if (myBundle != null) {
                        // The carousel is shown only when it has items; otherwise topLayout keeps
                        // whatever visibility it had.
                        if (myBundle.getArticleModelCarouselList() != null && myBundle.getArticleModelCarouselList().size() > 0) {
                            fragment.topLayout.setVisibility(View.VISIBLE);
                            fragment.showCarousel(myBundle.getArticleModelCarouselList());
                        }
                        // The first success hands the bundle's own list to a new adapter. Later
                        // successes copy into that same list, so articleModels must stay the
                        // adapter's backing list for notifyDataSetChanged to take effect.
                        if (fragment.topicAdapter == null) {
                            fragment.articleModels = myBundle.getArticleModelList();
                            fragment.topicAdapter = new ArticleGridAdapter(fragment.articleModels, fragment.getActivity());
                            fragment.topicGrid.setAdapter(fragment.topicAdapter);
                        } else {
                            fragment.articleModels.clear();
                            fragment.articleModels.addAll(myBundle.getArticleModelList());
                            fragment.topicAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed cached category string is logged, and the rest of this success
                    // handling is skipped.
                    Logger.printThrowable(e);
                }
                break;
            default:
        }
    }
}
