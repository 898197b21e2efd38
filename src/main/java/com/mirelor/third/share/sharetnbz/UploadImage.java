/*
 * Activity that shows a share result page in a WebView. onCreate sets the web and chrome clients,
 * wide-viewport and JavaScript settings, and an extended user agent. It then reads the launching
 * intent's extras: a "url" extra is placed, URL-encoded, in the p query parameter of the page
 * address, and a "urlpath" extra in its c parameter. The back key walks the WebView history before
 * falling back to the normal activity behaviour.
 */
package com.mirelor.third.share.sharetnbz;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;

/**
 *
 * 主要用于分享结果的web显示
 *
 */
public class UploadImage extends BaseActivity {
    WebView webView;
    /** 主页面webView chtome 的控制器 */
    private WebChromeClient chromeClient = new UploadImageChromeClient(this);
    /** 主页面webView 的控制器 */
    private WebViewClient webClient = new UploadImageWebViewClient(this);

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_image_activity);

        webView = (WebView)findViewById(R.id.upload_webView);
        if (webView != null) {
            // 设置webView的控制器
            webView.setWebViewClient(webClient);
            webView.setWebChromeClient(chromeClient);

            // 给webView设置属性
            WebSettings webSettings = webView.getSettings();
            // Wide viewport together with overview mode lets the page zoom out to fit the screen
            // width.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            // NetworkUtils.getAgent's text is appended to the default agent rather than replacing
            // it, so the page still receives the stock WebView agent.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + NetworkUtils.getAgent(this));

        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String imagePath = bundle.getString("url");

            if (imagePath != null) {
                // Uri.encode escapes the path so characters such as / or & can't break the query
                // string.
                webView.loadUrl("http://bbs.tnbz.com/plugin.php?id=share_mirelor&mod=send&p="+ Uri.encode(imagePath) +"&s=ExampleCare&c=ExampleCare");
            }
            String textPath = bundle.getString("urlpath");
            // If both extras are present, both loads are started and the urlpath one is issued
            // last.
            if (textPath != null) {
                webView.loadUrl("http://bbs.tnbz.com/plugin.php?id=share_mirelor&mod=send&p=&s=ExampleCare分享&c="+ Uri.encode(textPath));
            }

        }
    }

    //按返回键时，若网页可以后退则返回上一页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            // Returning true consumes the back press so the activity stays open; without history,
            // super handles the key as usual.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
