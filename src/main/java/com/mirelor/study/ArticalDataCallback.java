/*
 * Handles the reply to the tag request sent by StudyFragment.loadData. Both error and success send
 * message 1 so StudyLoadingHandler hides the loading layout. On success it reads the "type" string
 * under "d", parses it into SortTagBean objects and caches the raw string. It then pushes the
 * beans into the pager adapter and refreshes the tab indicator.
 */
package com.mirelor.study;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.study.bean.SortTagBean;

import org.json.JSONException;
import org.json.JSONObject;

class ArticalDataCallback implements JsonResponseListener<JSONObject> {
    final StudyFragment studyFragment;

    ArticalDataCallback(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void onError(String errMsg) {
        Log.e("StudyFragment","errMsg-----------------"+errMsg);

        // Message 1 is the hide case in StudyLoadingHandler, so a failed request still clears the
        // loading layout.
        studyFragment.loadingHandler.sendEmptyMessage(1);
    }

    @Override
    public void onSuccess(JSONObject json) {

        // A null activity means the fragment has no host, so the method returns before touching
        // the handler, cache or views.
        if (studyFragment.activity == null) return;

        studyFragment.loadingHandler.sendEmptyMessage(1);
        if (json != null) {

            try {
                // getJSONObject throws JSONException when "d" is missing or is not an object; that
                // is logged below and nothing changes.
                JSONObject data = json.getJSONObject("d");
                if (data != null) {
                    String content = data.optString("type");
                    if (!StringUtils.isEmpty(content)) {
                        studyFragment.sortTagBeans = SortTagBean.fromJSONArray(content);
                        if (studyFragment.sortTagBeans != null) {
                            // The raw string is cached only after it parsed to a non-null list, so
                            // StudyFragment.loadCachedTags later reads a string that parsed once.
                            studyFragment.cacheManager.writeCacheString(content,
                                    CacheType.StudyIndicatorTag);

                            studyFragment.pagerAdapter.setListAndTitleBeans(studyFragment.sortTagBeans);
                            studyFragment.tabIndicator.notifyDataSetChanged();
                        }
                    }
                }

            } catch (JSONException e) {
                Logger.printThrowable(e);
            }

        } else {
            // A null reply shows the no-more-data toast; the loading layout was already hidden
            // above.
            ToastUtils.ToastMessage(studyFragment.activity, R.string.no_more_data);
        }
    }
}
