/*
 * Second stage for the expert-detail response: a dispatcher error becomes a toast, while success
 * caches the data string, parses it into a DoctorDetail stored on the activity and binds it.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.askdoctor.main.bean.DoctorDetail;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.google.gson.Gson;

final class ExpertDetailResultCallback implements ResponseDispatcher.ResponseCallback{
    final ExpertDetailCallback parent;
    ExpertDetailResultCallback(ExpertDetailCallback callback) {
        this.parent = callback;

    }

    @Override
    public void error(int status, String msg) {
        ToastUtils.ToastMessage(parent.activity, msg);
    }

    @Override
    public void success(String cdata) {
        //写入缓存
        parent.activity.cacheUtils.writeCacheString(cdata, parent.activity.cacheKey);
        Gson gson = new Gson();
        parent.activity.doctorDetail = gson.fromJson(cdata, DoctorDetail.class);
        // The raw string is cached before parsing, so the cache is updated even when Gson yields
        // null, as it does for empty input; in that case nothing is bound.
        if (parent.activity.doctorDetail == null) {
            return;
        }
        Log.d(ExpertDoctorDetailActivity.TAG, "result:" + parent.activity.doctorDetail.toString());
        // 绑定数据
        parent.activity.bindDoctorDetail(parent.activity.doctorDetail);
    }
}
