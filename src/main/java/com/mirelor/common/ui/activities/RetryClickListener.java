/*
 * Retry handler bound to one failed URL. It hides the error layout, shows the WebView again and
 * reloads the URL with loadUrl directly, which bypasses the activity's loadPage routing.
 */
package com.mirelor.common.ui.activities;

import android.view.View;

/**
 * Click listener that reloads the page that failed to load.
 *
 * 重试按钮点击事件，重新加载失败的页面
 */
class RetryClickListener implements View.OnClickListener {

    private final GeneralWebViewClient client;
    private final String url;

    RetryClickListener(GeneralWebViewClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        client.activity.loadFailedLayout.setVisibility(View.GONE);
        client.activity.webView.setVisibility(View.VISIBLE);
        client.activity.webView.loadUrl(url);
    }
}
