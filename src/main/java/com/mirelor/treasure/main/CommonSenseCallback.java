/*
 * Forwards the common-sense summary response to the activity's handler as message 1001, with the
 * parsed summaries as obj and the "d" array also written to cache under cacheKey. Errors send 1001
 * with no obj, so the handler only dismisses the progress dialog.
 */
package com.mirelor.treasure.main;

import android.os.Message;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.treasure.db.bean.TreasureSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommonSenseCallback implements JsonResponseListener<JSONObject> {
    final CommonSenseMain commonSenseMain;
    CommonSenseCallback(CommonSenseMain commonSenseMain) {
        this.commonSenseMain = commonSenseMain;
    }

    @Override
    public void onError(String error) {
        commonSenseMain.handler.sendEmptyMessage(1001);
        ToastUtils.ToastMessage(commonSenseMain, error);
    }

    @Override
    public void onSuccess(JSONObject respond) {
        Message msg = commonSenseMain.handler.obtainMessage();
        msg.what = 1001;
        // If "d" is missing or not an array, obj stays null and nothing is cached, but the message
        // is still sent below.
        try {
            JSONArray data = respond.getJSONArray("d");
            msg.obj = TreasureSummary.fromJSONArray(data);

            // 同时写入缓存
            commonSenseMain.cacheStore.writeCacheString(data.toString(), commonSenseMain.cacheKey);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        commonSenseMain.handler.sendMessage(msg);
    }
}
