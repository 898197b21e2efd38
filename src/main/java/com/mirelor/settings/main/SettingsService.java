/*
 * Shows the terms of service from a bundled HTML asset in a WebView with zoom turned off, with the
 * service title and with margins applied through NetworkUtils.
 */
package com.mirelor.settings.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;

/**
 * 描述：服务条款
 */
public class SettingsService extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view=LayoutInflater.from(this).inflate(R.layout.setttings_activity_settings_service_layout, null);
		setContentView(view);
        NetworkUtils.setViewMargin(this, view);
		this.setTitle(this.getResources().getString(R.string.about_mirelor_service));

	    WebView browser = (WebView)findViewById(R.id.settings_service_webview);
	    
	    WebSettings webSettings = browser.getSettings();
	    webSettings.setBuiltInZoomControls(false);
	    webSettings.setSupportZoom(false);
	    // The asset is decoded as UTF-8 when it does not declare an encoding of its own.
	    webSettings.setDefaultTextEncodingName("utf-8");
	    browser.loadUrl("file:///android_asset/service_en.html");
	}
}
