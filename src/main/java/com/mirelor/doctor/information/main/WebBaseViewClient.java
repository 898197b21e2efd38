/*
 * Web view client for the shared web screen. It records each started page URL and, when a page
 * finishes, adds top and bottom padding through JavaScript and posts the activity's pending task.
 * It forwards load errors to the activity. Links are routed by scheme: phone, mail and the fixed
 * scan URL go to activity methods, and http links open in a new screen.
 */
package com.mirelor.doctor.information.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.shop.net.ShopUrls;

class WebBaseViewClient extends WebViewClient {

    final WebBaseActivity activity;

     WebBaseViewClient(WebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
     public void onPageStarted(WebView view, String url, Bitmap favicon) {
         super.onPageStarted(view, url, favicon);
         // pageUrl tracks the page being loaded, which may differ from the activity's url field.
         activity.pageUrl = url;
     }

    @Override
     public void onPageFinished(WebView view, String url) {
         super.onPageFinished(view, url);

         // When the activity's url field holds the article-detail marker, the top padding follows
         // the title's line count: 21% for a one-line title, 28% otherwise.
         if(!TextUtils.isEmpty(activity.url) && activity.url.equals("from_artical_detail")){
             if(activity.titleView.getLineCount() == 1){
                 activity.webView.loadUrl("javascript:document.body.style.paddingTop=\"21%\"; void 0");
             }else {
                 activity.webView.loadUrl("javascript:document.body.style.paddingTop=\"28%\"; void 0");
             }

         }

         // Extra bottom padding keeps page content clear of the bottom button.
         if(activity.bottomButtonVisible){
             activity.webView.loadUrl("javascript:document.body.style.paddingBottom=\"14%\"; void 0");
         }

         activity.webView.setVisibility(View.VISIBLE);
         // 在页面加载完毕后要做的事情
         if (activity.handler != null && activity.pendingTask != null && !activity.isFinishing()) {
             activity.handler.post(activity.pendingTask);
         }
     }

    @Override
     public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
         super.onReceivedError(view, errorCode, description, failingUrl);
         activity.onReceivedErrorNew(view, errorCode, description, failingUrl);
     }

    @Override
     public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("tel")) {
            // Everything after the first colon is the number; for example, tel:12345 gives 12345.
            String number = url.substring(url.indexOf(":")+1);
            // 拨打电话
            activity.callPhone(number);
        } else if(url.startsWith("mailto:")){
            activity.sendEmail(url);
        } else if(url.equals("exampleapp://app.example/openwith?act=SCAN")){
            activity.callScanNew();
        } else if(url.startsWith("http")){
            Bundle bundle = new Bundle();
            // Any http link containing v2/shop is replaced by the shop main URL.
            if(url.contains("v2/shop")){
                bundle.putString("url", ShopUrls.Main);
            }else{
                bundle.putString("url", url);
            }
            ActivityLauncher.getInstance(activity).showActivity(12004, bundle);
        }
        // Always returns true, so the web view never loads a link itself, and links matching no
        // branch are ignored.
        return true;
     }
}
