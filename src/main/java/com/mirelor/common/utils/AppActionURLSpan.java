/*
 * Makes a link span whose clicks run app actions instead of URLSpan's default handling. After
 * network and double-click checks it opens MainActivity, routes app-scheme URLs through
 * AppActionRouter, or starts a phone call, and it draws links without an underline in a fixed
 * colour.
 */
package com.mirelor.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.mirelor.R;
import com.mirelor.main.ui.MainActivity;

public class AppActionURLSpan extends URLSpan {
	String url;
	/**
	 * Extra key under which the string "flag" is passed to MainActivity.
	 */
	public String flagKey="flagurl";
	
	private Context context;

	public AppActionURLSpan(String url,Context context) {
		super(url);
		this.url = url;
		this.context=context;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void onClick(View v) {
		// Offline clicks only show a toast, and the URL is not acted on.
		if (!NetworkUtils.isNetworkConnected(context)) {
			ToastUtils.ToastMessage(context,context.getString(R.string.network_not_connected));
			return;
		}
        if (NetworkUtils.isDoubleClick()) {
            return;
        }
        if(url.equals("dnurseapp://com.mirelor/openwith?act=KL")){
			// When the span already sits in MainActivity this URL does nothing; from any other
			// context it starts MainActivity with the flag extra.
			if(context instanceof MainActivity){
			}else{
				Bundle bundle = new Bundle();
				bundle.putString(flagKey,"flag");
				Intent intent =new Intent();
				intent.setClass(context,MainActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		}else 
        if(url.startsWith("dnurseapp")){
			AppActionRouter.ActionRequest request = AppActionRouter.getAction(url);
			AppActionRouter.dispatch(request,context);
		}else if (url.startsWith("tel")) {
            String phoneNum = url.substring(url.lastIndexOf("/") + 1);
            Intent intent =new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum.trim()));
            context.startActivity(intent);
        } 
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(context.getResources().getColor(R.color.RGB_4A89DC));
	}
	
}
