/*
 * First stage of the report-list delete chain. It holds the adapter and the picture, which
 * PicDeleteResponseListener reads through its parent link, and passes a successful JSON reply to
 * ResponseDispatcher.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.PicBeanInfo;

import org.json.JSONObject;

/**
 * 报告删除回调
 */
class PicDeleteRequestListener implements JsonResponseListener<JSONObject> {
    final GlycosylatedActivity.PhysicalReportAdapter adapter;
    final PicBeanInfo info;

    PicDeleteRequestListener(GlycosylatedActivity.PhysicalReportAdapter reportAdapter, PicBeanInfo picInfo){
        adapter = reportAdapter;
        info = picInfo;
    }
    @Override
    public void onError(String error) {
        // Transport errors show the fixed delete-failure text, not the error string.
        ToastUtils.ToastMessage(adapter.context, adapter.context.getString(R.string.delete_image_failed));
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new PicDeleteResponseListener(this));
    }
}
