/*
 * Opens sharing for content described by a JSON string. With no network, a message is shown.
 * Otherwise the string is parsed, and its img, title, url and content fields go to a new
 * ShareManager tied to the web view.
 */
package com.mirelor.insulink;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
class InsulinkShareRunnable implements Runnable {
    final InsulinkActivity activity;
    final String json;

    InsulinkShareRunnable(InsulinkActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        if (!NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
        } else {
            JSONObject jsonObject = null;
            try {
                // If the JSON is malformed, the exception is only printed and jsonObject stays
                // null, so nothing is shared.
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonObject != null) {
                ShareManager mShareManager = new ShareManager(activity, activity.webView);// 初始化ShareManager
                String share_url = jsonObject.optString("url");//  分享内容内的URL
                // optString gives an empty string for a missing key, so absent fields reach
                // setShareContent as empty text rather than null.
                mShareManager.setShareContent(null, jsonObject.optString("img"), jsonObject.optString("title"), share_url,
                        jsonObject.optString("content"));// 设置分享内容
            }
        }
    }
}
