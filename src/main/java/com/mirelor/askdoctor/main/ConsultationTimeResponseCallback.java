package com.mirelor.askdoctor.main;

import android.text.TextUtils;
import android.view.View;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback}'s implementation,
 * it will receive the response from {@link com.mirelor.common.net.request.JsonResponseListener#onSuccess(Object)}.
 * and deal with the data.
 */
class ConsultationTimeResponseCallback implements ResponseDispatcher.ResponseCallback {

    private final ConsultationTimeCallback parent;

    /**
     * The constructor, to make the parent class's instance synchronous
     *
     * @param parent the parent's instance
     */
    ConsultationTimeResponseCallback(ConsultationTimeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int code, String error) {
        ToastUtils.ToastMessage(parent.activity, error);
    }


    @Override
    public void success(String result) {

        // analysis the data
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
        } catch (JSONException e) {
            Logger.printThrowable(e);
            return;
        }

        String data = obj.optString("data");
        // An empty, "[]" or "{}" data field counts as no data. The tip is shown and the cache is
        // left untouched.
        if (TextUtils.isEmpty(data) || "[]".equals(data) || "{}".equals(data)) {
            parent.activity.noDataTip.setVisibility(View.VISIBLE);

        } else {

            // set the cache
            parent.activity.cacheFile.writeCacheString(data, parent.activity.cacheKey);

            // to render the page
            try {
                // The cache is written before rendering, so the data is stored even when rendering
                // throws. A JSONException from rendering is only logged.
                parent.activity.renderTimeSlots(data);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }

        }
    }
}
