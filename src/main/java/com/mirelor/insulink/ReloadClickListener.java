/*
 * Retry handler for a failed load: it hides the failure layout, shows the WebView again and
 * reloads the URL that failed.
 */
package com.mirelor.insulink;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final InsulinkWebViewClient client;
    final String url;

    ReloadClickListener(InsulinkWebViewClient client, String url) {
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
