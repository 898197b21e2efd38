/*
 * Share button handler holding the share details given at construction. When the network is
 * connected it passes them to a new ShareManager; otherwise it shows a network error toast.
 */
package com.mirelor.common.ui.activities;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

/**
 * Share button click listener.
 *
 * 分享按钮点击事件
 */
class ShareClickListener implements View.OnClickListener {

    private final GeneralWebViewActivity activity;
    private final String path;
    private final String title;
    private final String url;
    private final String text;

    ShareClickListener(GeneralWebViewActivity activity, String path, String title, String url, String text) {
        this.activity = activity;
        this.path = path;
        this.title = title;
        this.url = url;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        if (NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            ShareManager share = new ShareManager(activity,
                    activity.webView);

            Log.e("GeneralWebViewActivity",
                    "path = " + path + " , title = " + title + " , url = " + url
                            + " , text = " + text);
            // An empty title falls back to the current page title, and an empty url falls back to
            // activity.currentUrl. Both chosen values are written back to activity.shareIcon and
            // activity.shareContent, so the activity keeps the last values used.
            activity.shareIcon = TextUtils.isEmpty(title) ? activity.pageTitle: title;
            activity.shareContent = TextUtils.isEmpty(url) ? activity.currentUrl : url;
            // The arguments go in this order: null, path, the chosen title, the chosen URL, then
            // text.
            share.setShareContent(null, path, activity.shareIcon, activity.shareContent, text);
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(),
                    activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
