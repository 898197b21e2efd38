/*
 * Shows a web page whose URL and title come from the launching Intent's "url" and "title" extras.
 * The WebView decodes pages as UTF-8 by default and sends its default user agent with the app's
 * agent string appended.
 */
package com.mirelor.message.main;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;

/**
 * 文件描述：消息
 */
public class MessageWebViewActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_error_solve_layout);
        WebView webView = (WebView) findViewById(R.id.data_error_solve_web);

        WebSettings websetting = webView.getSettings();
        websetting.setDefaultTextEncodingName("utf-8");
        // The agent string is appended to the WebView default, not substituted for it.
        String ua = websetting.getUserAgentString() + NetworkUtils.getAgent(this);
        websetting.setUserAgentString(ua);

        Intent i = getIntent();
        String url = i.getStringExtra("url");
        String title = i.getStringExtra("title");
        setTitle(title);

        webView.loadUrl(url);


    }
}
