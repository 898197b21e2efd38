/*
 * WebView client that keeps link navigation inside the same WebView: each requested URL is loaded
 * in place instead of being handed to another app.
 */
package com.mirelor.settings.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient
 *
 */
class OverrideUrlWebViewClient extends WebViewClient {

    final SettingsQuestion owner;

    OverrideUrlWebViewClient(SettingsQuestion owner) {
        this.owner  = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url); // 根据传入的参数再去加载新的网页
        return true;   // 表示当前WebView可以处理打开新网页的请求，不用借助系统浏览器
    }
}
