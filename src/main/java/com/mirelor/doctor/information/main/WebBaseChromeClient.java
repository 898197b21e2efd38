/*
 * Chrome client for the shared web screen. JavaScript alerts and page titles go to the activity's
 * own handlers, and load progress drives the activity's progress bar.
 */
package com.mirelor.doctor.information.main;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebBaseChromeClient extends WebChromeClient {

    final WebBaseActivity activity;

     WebBaseChromeClient(WebBaseActivity activity) {
        this.activity = activity;
    }

    @Override
     public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
     // Whether the alert counts as handled is decided by the activity's handler.
     return activity.onJsAlertNew(view, url, message, result);
     }

    // 监听标题
    @Override
     public void onReceivedTitle(WebView view, String title) {
     super.onReceivedTitle(view, title);
     activity.onReceivedTitleNew(view, title);
     }

    @Override
     public void onProgressChanged(WebView view, int newProgress) {
         // Progress is raised to at least 10, so the bar never looks empty; for example, 3 is
         // shown as 10. At 100 the bar is hidden, and below 100 a hidden bar is shown again.
         if (newProgress < 10) {
             newProgress = 10;
         }
         activity.progressBar.setProgress(newProgress);
         if (newProgress >= 100) {
             activity.progressBar.setVisibility(View.GONE);
         } else if (activity.progressBar.getVisibility() != View.VISIBLE) {
             activity.progressBar.setVisibility(View.VISIBLE);
         }
         super.onProgressChanged(view, newProgress);
     }

}
