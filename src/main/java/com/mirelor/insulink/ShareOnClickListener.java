/*
 * Starts a share of the current page when tapped, but only if the device has a network connection.
 * A blank title or URL argument falls back to the activity's page title or current URL. The chosen
 * values are also written back to the activity's shareTitle and shareContent fields before they
 * are passed to ShareManager together with path and text.
 */
package com.mirelor.insulink;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

class ShareOnClickListener implements View.OnClickListener {
    final InsulinkActivity activity;
    final String path;
    final String title;
    final String url;
    final String text;

    ShareOnClickListener(InsulinkActivity activity, String path, String title, String url, String text) {
        this.activity = activity;
        this.path = path;
        this.title = title;
        this.url = url;
        this.text = text;
    }

    @Override
    public void onClick(View view)
    {
        if (NetworkUtils.isNetworkConnected(activity.getBaseContext()))
        {
            ShareManager manager = new ShareManager(activity, activity.webView);
            Log.e("GeneralWebViewActivity", "path = " + path + " , title = " +title + " , url = " + url + " , text = " + text);
            // An empty or null title falls back to pageTitle, which TitleUpdateRunnable sets from
            // the page's title.
            if (TextUtils.isEmpty(title))
            {
                activity.shareTitle = activity.pageTitle;
            }
            else
            {
                activity.shareTitle = title;
            }

            if (TextUtils.isEmpty(url))
            {
                activity.shareContent = activity.currentUrl;
            }
            else
            {
                activity.shareContent =url;
            }
            manager.setShareContent(null, path, activity.shareTitle, activity.shareContent, text);
        } else {
            // When offline, nothing is shared and only a toast is shown.
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
