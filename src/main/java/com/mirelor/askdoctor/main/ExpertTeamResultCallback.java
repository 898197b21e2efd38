/*
 * Applies a dispatched expert-team page: parses it into a DoctorListResponse, handles an empty
 * list, or advances the page counter and appends the doctors to the adapter.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.DoctorListResponse;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

final class ExpertTeamResultCallback implements ResponseDispatcher.ResponseCallback{
    final ExpertTeamCallback parent;

    ExpertTeamResultCallback(ExpertTeamCallback callback) {
        this.parent = callback;
    }

    @Override
    public void error(int status, String msg) {
        ToastUtils.ToastMessage(parent.activity, msg);
    }

    @Override
    public void success(String cdata) {
        DoctorListResponse doctorsExpertProfile = parent.activity.gson.fromJson(cdata, DoctorListResponse.class);
        if (doctorsExpertProfile == null){
            return;
        }
        // An empty list with an empty adapter means the first page had nothing, so the tip shows;
        // with rows already present, paging has run past the end.
        if (doctorsExpertProfile.getList().isEmpty()) { // 返回列表为空
            // 第一页没有内容
            if (parent.activity.adapter.getCount() == 0) {
                parent.activity.noDataTip.setVisibility(View.VISIBLE);
            } else {
                ToastUtils.ToastMessage(parent.activity, R.string.no_more_data);
            }
            return ;
        }
        // 展示数据
        parent.activity.page ++;
        // page is advanced before this test, so 0 becomes 1 on the first page, which clears old
        // rows and is cached; a later 1 becomes 2 and only appends.
        if (parent.activity.page == 1) {
            parent.activity.adapter.clearData();
            // 写入缓存
            parent.activity.cacheUtils.writeCacheString(cdata, parent.activity.cacheKey);
        }
        // 添加数据并显示
        parent.activity.adapter.addDatas(doctorsExpertProfile.getList());
    }
}
