/*
 * Decides how the activity's WebView handles navigation and load errors. Phone, mail and a fixed
 * scan link go to activity helpers. http links load through the activity, except login pages,
 * which prompt for login, and one video link, which plays only with the device not inserted.
 * Unsupported-scheme failures are opened externally and the activity finishes; other failures show
 * a reload prompt.
 */
package com.mirelor.insulink;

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
 * 创建辅助类，以处理诸如阻止内容之类的各种请求，
 */
class InsulinkWebViewClient extends WebViewClient {
    final InsulinkActivity activity;

    InsulinkWebViewClient(InsulinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The chrome client checks pageUrl with ApiConfig.isOwnPage before acting on toApp:
        // alerts.
        activity.pageUrl = url;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // 用程序调用拨号功能即可

        if (url.startsWith("tel")) {// 拨打电话——拨号界面
            // 截取冒号之后的号码
            activity.callPhone(url.substring(url.indexOf(":") + 1));
            return true;
        } else if (url.startsWith("mailto:")) {// 发送邮件
            activity.sendMail(url);

            return true;
        } else if (url.equals("dnurseapp://com.mirelor/openwith?act=SCAN")) {//扫描二维码

            activity.callScanNew();
            return true;
        } else if (url.startsWith("http")) {
            try {
                // 判断是否播放视频
                if (url.contains(URLEncoder.encode("糖护士猜一猜.mp4", "UTF-8"))) {
                    // 判断设备是否拔出
                    if (AppSettings.getInstance(activity).getDeviceState() != (DeviceService.DeviceState.NOT_INSERTED)
                            .ordinal()) {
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
            if (url.endsWith("/login") == false && !url.contains("/login?")) {
                activity.loadUrl(url);
            } else {
                activity.handler.post(new LoginPromptRunnable(this));
            }
        } else if (!url.startsWith("dnurseapp:")) {
            // Other schemes except dnurseapp: also load through the activity; dnurseapp: links
            // other than the scan link are not loaded.
            activity.loadUrl(url);
        }

        // Every path returns true, so the WebView never navigates on its own; each load goes
        // through the activity or is dropped.
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);

        Log.e("GeneralWebViewActivity", "urls[0] = " + activity.urlHistory[0]);
        Log.e("GeneralWebViewActivity", "urls[1] = " + activity.urlHistory[1]);
        Log.e("GeneralWebViewActivity", "description = " + description);
        Log.e("GeneralWebViewActivity", "errorCode = " + errorCode);
        Log.e("GeneralWebViewActivity", "failingUrl = " + failingUrl);

        // The view is hidden before branching; the reload handler makes it visible again on retry.
        activity.webView.setVisibility(View.GONE);

        // 不支持的协议，交给外部打开
        if (!TextUtils.isEmpty(description)
                && (errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME || "net::ERR_UNKNOWN_URL_SCHEME".equals
                (description) || description.contains("不支持该协议"))) {
            // An http failing URL is opened directly. Otherwise the fallback is urlHistory[1],
            // skipped when empty. The activity finishes in both cases.
            if (failingUrl.startsWith("http")) {
                activity.openExternal(failingUrl);
            } else {
                if (!TextUtils.isEmpty(activity.urlHistory[1])) {
                    activity.openExternal(activity.urlHistory[1]);
                }
            }
            activity.finish();
            return;
        }

        // about:blank replaces the failed page's content. The reload listener keeps failingUrl so
        // a retry loads the same address.
        activity.webView.loadUrl("about:blank");
        activity.loadFailedLayout.setVisibility(View.VISIBLE);
        activity.reloadText.setOnClickListener(new ReloadClickListener(this, failingUrl));
    }
}
