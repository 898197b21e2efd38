/*
 * Shows a help page in a WebView, choosing one of three bundled asset pages from the integer
 * ErrorType extra of the starting intent.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;

public class TestErrorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.data_device_error_fix));

        LayoutInflater factory = LayoutInflater.from(this);
        View mainLayout = factory.inflate(R.layout.data_error_solve_layout, null);
        setContentView(mainLayout);
        // 设置页边框间距
        NetworkUtils.setViewMargin(this, mainLayout);
        // 加载错误显示界面
        WebView errorWebView = (WebView) findViewById(R.id.data_error_solve_web);
        WebSettings webSettings = errorWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript is enabled for the loaded pages, and text without a declared encoding is read
        // as UTF-8.
        webSettings.setJavaScriptEnabled(true);

        // With no extras, or with extras that lack ErrorType, errorType falls back to 3.
        Bundle bundle = getIntent().getExtras();
        int errorType;
        if (null != bundle) {
            errorType = bundle.getInt("ErrorType", 3);
        } else {
            errorType = 3;
        }
        // 1 loads how2.html and 2 loads how1.html; 3 and every other value load index.html.
        if (1 == errorType) {
            errorWebView.loadUrl("file:///android_asset/error_solve/how2.html");
        } else if (2 == errorType) {
            errorWebView.loadUrl("file:///android_asset/error_solve/how1.html");
        } else {
            errorWebView.loadUrl("file:///android_asset/error_solve/index.html");
        }
    }
}
