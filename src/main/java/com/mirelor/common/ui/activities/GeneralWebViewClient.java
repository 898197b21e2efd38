/*
 * Records page URLs and decides how each navigation request is handled for the activity. Each page
 * start stores its URL in pageUrl, which the chrome client checks before acting on JavaScript
 * commands. Requests are routed by scheme: tel, mailto and one fixed scan link go to native
 * actions; http URLs go through loadPage, except login URLs and one named video; other schemes
 * also go to loadPage unless they start with "dnurseapp:". On a load error, an unsupported scheme
 * is handed to the downloader and the activity closes; any other error shows a retry layout.
 */
package com.mirelor.common.ui.activities;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirelor.R;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.device.DeviceService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * WebViewClient for GeneralWebViewActivity.
 * Handles page loading, error handling, URL overrides, and scheme interception.
 *
 * 通用 WebView 的 ViewClient，处理页面加载、错误处理、URL 覆盖和协议拦截
 */
class GeneralWebViewClient extends WebViewClient {

    final GeneralWebViewActivity activity;

    GeneralWebViewClient(GeneralWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.pageUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Log.e("GeneralWebViewActivity", "urls[0] = " + activity.urlHistory[0]);
        Log.e("GeneralWebViewActivity", "urls[1] = " + activity.urlHistory[1]);
        Log.e("GeneralWebViewActivity", "description = " + description);
        Log.e("GeneralWebViewActivity", "errorCode = " + errorCode);
        Log.e("GeneralWebViewActivity", "failingUrl = " + failingUrl);
        activity.webView.setVisibility(View.GONE);
        // An unsupported scheme is recognised by either the error code or the description text,
        // because the signal differs between WebView engines.
        if (!TextUtils.isEmpty(description) && (errorCode == ERROR_UNSUPPORTED_SCHEME || "net::ERR_UNKNOWN_URL_SCHEME".equals(description) || description.contains("不支持该协议"))) {
            if (failingUrl.startsWith("http")) {
                activity.downloadFile(failingUrl);
            } else {
                // A non-http failing URL is not downloaded; the second history entry is used
                // instead, if one is set.
                if (!TextUtils.isEmpty(activity.urlHistory[1])) {
                    activity.downloadFile(activity.urlHistory[1]);
                }
            }
            // The activity finishes after the download attempt, even when no URL was available to
            // download.
            activity.finish();
            return;
        }
        // Loading about:blank replaces the engine's error page. The retry button is then bound to
        // the failing URL.
        activity.webView.loadUrl("about:blank");
        activity.loadFailedLayout.setVisibility(View.VISIBLE);
        activity.reloadText.setOnClickListener(new RetryClickListener(this, failingUrl));
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel")) { //打开电话
            // Everything after the first colon is the number, so "tel:10086" dials "10086".
            activity.dialPhone(url.substring(url.indexOf(":") + 1));
            return true;
        }
        if (url.startsWith("mailto:")) { //打开邮件
            activity.sendMail(url);
            return true;
        }
        if(url.equals("dnurseapp://com.mirelor/openwith?act=SCAN")){ //打开扫描
            activity.callScanNew();
            return true;
        }
        if (url.startsWith("http")) {
            try {
                // The file name is compared in URL-encoded UTF-8 form because it appears
                // percent-encoded in the URL. The video plays only when the device state equals
                // the NOT_INSERTED ordinal; any other state shows a toast instead.
                if (url.contains(URLEncoder.encode("糖护士猜一猜.mp4", "UTF-8"))) {
                    if (AppSettings.getInstance(activity)
                            .getDeviceState() != DeviceService.DeviceState.NOT_INSERTED.ordinal()) {
                        ToastUtils.ToastMessage(activity, R.string.watch_guidelines_need_pull_ou);
                        return true;
                    } else {
                        activity.playVideo();
                        return true;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // URLs ending in "/login" or containing "/login?" post a prompt task to the main
            // handler instead of loading the page.
            if (url.endsWith("/login") || url.contains("/login?")) {
                activity.mainHandler.post(new LoginUrlPromptTask(this));
                return true;
            }
            // Returning true after loadPage stops WebView from loading the URL itself, so the
            // activity controls every http navigation.
            activity.loadPage(url);
            return true;
        } else {
            // Links starting with "dnurseapp:", other than the scan link, are consumed and
            // dropped.
            if (!url.startsWith("dnurseapp:")) {
                activity.loadPage(url);
            }
            return true;
        }
    }
}
