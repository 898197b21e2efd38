/*
 * Retry button handler for a failed web page: it hides the failure layout, reloads the URL
 * captured when the listener was built, and shows the web view again.
 */
package com.mirelor.doctor.information.main;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final WebBaseActivity activity;
    final String url;
     RetryClickListener(WebBaseActivity activity, String url){
        this.activity = activity;
        this.url = url;
    }

    @Override
     public void onClick(View view) {
         activity.loadFailedLayout.setVisibility(View.GONE);
         activity.webView.loadUrl(url);
         activity.webView.setVisibility(View.VISIBLE);
     }
}
