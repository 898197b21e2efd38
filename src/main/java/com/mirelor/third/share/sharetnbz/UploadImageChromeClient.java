/*
 * Copies each page title the WebView reports onto the UploadImage screen's title, after the
 * default WebChromeClient handling.
 */
package com.mirelor.third.share.sharetnbz;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's title as the screen's title.
 */
class UploadImageChromeClient extends WebChromeClient {
    final UploadImage activity;

    UploadImageChromeClient(UploadImage activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        activity.setTitle(title);
    }
}
