/*
 * Shows the FAQ page in a WebView. onCreate builds the page address from a fixed base, the active
 * user's access token and the qa.php page parameter, then loads it. The back action steps through
 * the WebView history before leaving the screen.
 */
package com.mirelor.settings.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.User;

/**
 * 描述：常见问题FAQ
 */
public class SettingsQuestion extends BaseActivity {

	private final String baseUrl="https://www.health.example/mobile/go.php?token=";
	private String accessToken;
	private WebView webView;

	@Override
	public void onBackClick() {
		// Each back press leaves one page opened inside the WebView; only when no history remains
		// does the screen close.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			super.onBackClick();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view= LayoutInflater.from(this).inflate(R.layout.settings_question_activity_layout, null);
		setContentView(view);
		NetworkUtils.setViewMargin(this, view);
		this.setTitle(R.string.settings_question);


		
		User user=((AppContext)getApplicationContext()).getActiveUser();//用于获取AccessToken
		if(user!=null){
			accessToken=user.getAccessToken();
		}
		// The token sits between the base and the page parameter; a null token is concatenated as
		// the text "null".
		String url=baseUrl+accessToken+"&url=qa.php";
		webView =((WebView)findViewById(R.id.settings_question_webview));
		//必须在WebView loadUrl之前，否则的话在本WebView中打开html页面里面的超链接时会弹出系统浏览器
		webView.setWebViewClient(new OverrideUrlWebViewClient(this));
		webView.loadUrl(url);
    }

}
