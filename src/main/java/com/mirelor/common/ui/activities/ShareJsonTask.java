/*
 * Runnable that shares content described by a JSON object whose keys are url, img, title and
 * content. The network is checked first; when offline, a toast is shown and nothing is parsed.
 */
package com.mirelor.common.ui.activities;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares content described by a JSON string.
 *
 * 根据 JSON 内容分享
 */
class ShareJsonTask implements Runnable {

    private final GeneralWebViewActivity activity;
    private final String json;

    ShareJsonTask(GeneralWebViewActivity activity, String json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void run() {
        if (NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Invalid JSON was already logged by the catch above, so the task ends here without
            // sharing or any message.
            if (jsonObject == null) {
                return;
            }
            ShareManager share_tools = new ShareManager(activity,
                    activity.webView);
            // optString returns "" for a missing key, so absent fields become empty strings
            // instead of failing; for example {"title":"A"} shares with empty img, url and
            // content.
            String path = jsonObject.optString("url");
            share_tools.setShareContent(null,
                    jsonObject.optString("img"), jsonObject.optString("title"), path,
                    jsonObject.optString("content"));
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(),
                    activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
