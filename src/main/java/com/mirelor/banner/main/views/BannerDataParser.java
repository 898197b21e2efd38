/*
 * Unpacks a successful banner reply. If the "data" field holds JSON array text, its first element
 * is saved as a string in the settings cache and then shown by the facade. An empty, non-array or
 * empty-array "data" leaves the current banner as it is.
 */
package com.mirelor.banner.main.views;

import android.text.TextUtils;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据解析接收类
 */
class BannerDataParser implements ResponseDispatcher.ResponseCallback {
    final BannerDataListener parent;

    BannerDataParser(BannerDataListener listener) {
        parent = listener;
    }

    @Override
    public void error(int code, String msg) {

    }

    @Override
    public void success(String data) {
        try {
            JSONObject object = new JSONObject(data);
            String res = object.optString("data");
            if (!TextUtils.isEmpty(res)) {
                // Only text that is literally wrapped in brackets is parsed as an array; an object
                // or plain string in "data" is skipped.
                if (res.startsWith("[") && res.endsWith("]")) {
                    JSONArray array = new JSONArray(res);
                    if (array.length() > 0) {
                        // Cached before showing, so onResume can redisplay this element on a later
                        // first resume even if showing it fails.
                        parent.facadeView.bannerCache.setBannerData(array.getString(0));
                        parent.facadeView.showBanner(array.getJSONObject(0));
                    }
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }
}
