/*
 * Web page callbacks for the activity's WebView. An alert prefixed toApp: from the app's own pages
 * is a command, tried in turn as a screen jump, WeChat payment, Alipay payment or a JSON redirect
 * whose call field opens the dialer. Other alerts become toasts. When loading finishes, a pending
 * xingCode is handed to the page, and file choosing is routed to the activity's image chooser.
 */
package com.mirelor.insulink;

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
 * WebChromeClient 需要完成以下工作： <br>
 * 1.显示加载进度条 <br>
 * 2.补充JavaScript的弹出框消息处理 <br>
 * 3.上传本地图片 <br>
 */
 class InsulinkWebChromeClient extends WebChromeClient {
    final InsulinkActivity activity;

    InsulinkWebChromeClient(InsulinkActivity activity) {
        this.activity = activity;
    }

    /**
     * JavaScript弹出框处理 <br/>
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Log.d("GeneralWebViewActivity", "onJsAlert:" + message);
        // The message is trimmed first, so the prefix test and the emptiness check ignore
        // surrounding spaces.
        message = message.trim();

        if (message.startsWith("toApp:")) {
            // 平台约定toApp:
            message = message.replaceFirst("toApp:", "");
            // If nothing follows the prefix, or the page is not one of the app's own, nothing
            // happens and the alert is only confirmed.
            if (!StringUtils.isEmpty(message) && ApiConfig.isOwnPage(activity.pageUrl)) {
                Log.d("GeneralWebViewActivity", "onJsAlert1:" + message);

                // The branches are tried in this order and only the first match acts. Only a
                // successful jump returns early; the others reach the shared confirm at the end.
                if (NetworkUtils.jumpActivity(message, activity)) {
                    //说明是json数据，并且跳转成功，无需后续操作。
                    result.confirm();
                    return true;
                } else if (activity.isWxPayParams(message)) {
                    //微信支付
                    activity.startWxPay(message);
                } else if (!TextUtils.isEmpty(activity.parseAlipayString(message))) {//支付宝
                    // A non-empty parse result marks Alipay parameters; the message is parsed a
                    // second time to get the string passed to toAlipay.
                    Log.e("payInfo", "json : " + message);
                    activity.toAlipay(activity.parseAlipayString(message));
                } else {
                    try {
                        // As a last fallback, the message is read as a ShopRedirect. Text that is
                        // not valid JSON for it is logged and the alert is confirmed.
                        activity.webHelper = activity.gson.fromJson(message, ShopRedirect.class);
                    } catch (JsonSyntaxException e) {
                        Log.w("GeneralWebViewActivity", "not a ShopRedirect: " + message, e);
                        result.confirm();
                        return true;
                    }

                    Log.d("GeneralWebViewActivity", "messaeg:" + activity.webHelper);
                    if (activity.webHelper != null && activity.webHelper.getCall() != null) {
                        StringBuilder callBuf = new StringBuilder(activity.webHelper.getCall());
                        // call is cleared on the stored object once copied, so a later read of
                        // activity.webHelper does not dial the same number again.
                        activity.webHelper.setCall(null);
                        if (callBuf != null) {
                            Intent callPhone;
                            callPhone = new Intent();
                            callPhone.setAction(Intent.ACTION_DIAL);
                            // ACTION_DIAL only fills the dialer; for example, call 4001234567
                            // gives tel:4001234567, and the user still places the call.
                            callPhone.setData(Uri.parse("tel:" + callBuf.toString()));
                            activity.startActivity(callPhone);
                        }
                    }
                }
            }
        } else {
            // Any toast still showing is cancelled first, so quick successive alerts replace each
            // other instead of queuing.
            if (activity.toast != null) {
                activity.toast.cancel();
            }
            activity.toast = Toast.makeText(activity.getBaseContext(), message, Toast.LENGTH_SHORT);
            activity.toast.show();
        }

        // Every path confirms the alert and returns true, so the page's alert call returns and no
        // default dialog appears.
        result.confirm();
        return true;
    }


    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        Log.i("GeneralWebViewActivity", "newProgress = " + newProgress);
        if (newProgress >= 100) {
            activity.progressBar.setVisibility(View.GONE);

            //如果有xingCode，执行js。
            if (!TextUtils.isEmpty(activity.xingCode)) {
                // Strips spaces, tabs, carriage returns and newlines so the code fits in one
                // single-quoted JavaScript argument; for example, "ab 12\n" becomes "ab12".
                String codeStr = activity.xingCode.replaceAll("\\s*|\\t*|\\r*|\\n*", "");
                activity.webView.loadUrl("javascript:get_xing_data('" + codeStr + "')");
                activity.webView.postDelayed(new WebProgressResetRunnable(this), 1000); //加载完毕，但是js可能还没加载完，再过1秒，清除code，防止再次调用。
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

        activity.pageTitle = title;
        if (activity.getResources().getString(R.string.shopping_cart).equals(activity.pageTitle)) {

        } else {

        }

        activity.setTitle(title);
    }


    // 网页选择文件时由WebView回调的隐藏方法
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        openFileChooser(uploadFile);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        openFileChooser(uploadFile);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {

        // The callback is stored before the chooser opens, so the activity already holds it when
        // the user's choice comes back.
        activity.filePathCallback = uploadFile;
        activity.showImageChooser();
    }
}
