/*
 * Loads every link the page follows in the same WebView and returns true, so the URL is never
 * handed to a browser or another app.
 */
package com.mirelor.third.share.sharetnbz;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the page's links inside the share page.
 */
class UploadImageWebViewClient extends WebViewClient {
    final UploadImage activity;

    UploadImageWebViewClient(UploadImage activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
