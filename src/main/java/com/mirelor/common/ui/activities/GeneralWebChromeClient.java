/*
 * Passes the page's chrome events to the hosting activity, reading and writing the activity's
 * shared fields. JavaScript alerts serve as a message channel: text starting with "toApp:" is
 * handled as a JSON command for navigation, payment or dialing, and any other text becomes a
 * toast. Progress updates drive the progress bar, and when loading completes, pending scan data is
 * pushed into the page. File chooser requests from the older openFileChooser overloads and from
 * onShowFileChooser all end in one single-Uri callback, which the upload dialog later completes.
 */
package com.mirelor.common.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.shop.net.bean.ShopRedirect;
import com.google.gson.JsonSyntaxException;

/**
 * WebChromeClient for GeneralWebViewActivity.
 * Handles JS alerts, progress changes, title updates, and file choosers.
 *
 * 通用 WebView 的 ChromeClient，处理 JS 弹窗、进度变化、标题更新和文件选择
 */
class GeneralWebChromeClient extends WebChromeClient {

    /**
     * Package-visible so helpers such as ClearXingDataTask can reach the activity through this
     * client.
     */
    final GeneralWebViewActivity activity;

    GeneralWebChromeClient(GeneralWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d("GeneralWebViewActivity", "onJsAlert:" + message);
        message.trim();
        // Only the "toApp:" prefix triggers app handling; for example "toApp:{"call":"123"}"
        // leaves the JSON text {"call":"123"} after the prefix is removed.
        if (message.startsWith("toApp:")) {
            String jsonString = message.replaceFirst("toApp:", "");
            // Commands run only when the payload is non-empty and the activity's pageUrl passes
            // ApiConfig.isOwnPage; otherwise the alert is just confirmed.
            if (!StringUtils.isEmpty(jsonString) && ApiConfig.isOwnPage(activity.pageUrl)) {
                Log.d("GeneralWebViewActivity", "onJsAlert1:" + jsonString);
                // Handlers are tried in a fixed order and the first match wins: navigation, then
                // WeChat pay parameters, then an Alipay string, then a ShopRedirect parse.
                if (NetworkUtils.jumpActivity(jsonString, activity)) {
                    result.confirm();
                    return true;
                }
                if (activity.isWxPayParams(jsonString)) {
                    activity.startWxPay(jsonString);
                } else if (!TextUtils.isEmpty(activity.getAlipayString(jsonString))) {
                    Log.e("payInfo", "json : " + jsonString);
                    activity.toAlipay(activity.getAlipayString(jsonString));
                } else {
                    try {
                        activity.jsonHelper = activity.gson.fromJson(jsonString, ShopRedirect.class);
                    } catch (JsonSyntaxException e) {
                        Log.w("GeneralWebViewActivity", "not a ShopRedirect: " + jsonString, e);
                        // Text that is not valid ShopRedirect JSON is logged, then confirmed and
                        // returned early, so the page's alert call still returns.
                        result.confirm();
                        return true;
                    }
                    Log.d("GeneralWebViewActivity", "messaeg:" + activity.jsonHelper);
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The call field is cleared so the same parsed object cannot dial
                    // twice.
                    if (activity.jsonHelper != null && activity.jsonHelper.getCall() != null) {
                        StringBuilder mobile = new StringBuilder(activity.jsonHelper.getCall());
                        activity.jsonHelper.setCall(null);
                        if (mobile != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + mobile.toString()));
                            activity.startActivity(intent);
                        }
                    }
                }
            }
        } else {
            // Any previous toast is cancelled, so quick successive alerts replace each other
            // instead of queueing.
            if (activity.toast != null) {
                activity.toast.cancel();
            }
            activity.toast = Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT);
            activity.toast.show();
        }
        // Every path confirms the JsResult and returns true, so WebView shows no native alert and
        // the page's script continues.
        result.confirm();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        Log.i("GeneralWebViewActivity", "newProgress = " + newProgress);
        if (newProgress >= 100) {
            activity.progressBar.setVisibility(View.GONE);

            // Whitespace is stripped so the code fits inside the single-quoted JavaScript
            // argument; for example "AB 12\n" becomes "AB12". The field is cleared one second
            // later, so a later page load does not inject it again.
            if (!TextUtils.isEmpty(activity.xingCode)) {
                String xingDataString = activity.xingCode.replaceAll("\\s*|\\t*|\\r*|\\n*", "");
                activity.webView.loadUrl("javascript:get_xing_data('"
                        + xingDataString + "')");
                activity.webView.postDelayed(new ClearXingDataTask(this), 1000);
            }
        } else {
            if (activity.progressBar.getVisibility() != View.VISIBLE) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // pageTitle is also used as the fallback share title in ShareClickListener.
        activity.pageTitle = title;
        activity.getResources().getString(R.string.shopping_cart).equals(activity.pageTitle);
        activity.setTitle(title);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        activity.fileCallback = valueCallback;
        activity.showUploadDialog();
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        openFileChooser(valueCallback);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The multi-Uri callback is adapted to the single-Uri path: a null Uri becomes a null
        // array, and one Uri becomes a one-element array.
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            }
        });
        // Returning true tells WebView that the app will invoke filePathCallback itself.
        return true;
    }
}
