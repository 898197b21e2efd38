/*
 * Opens the add-account screen (launcher id 2201) after recording an analytics event, passing
 * auto_input false in the bundle.
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.umeng.analytics.MobclickAgent;

class AddAccountClickListener implements View.OnClickListener {
	final UserChangAccount account;

	AddAccountClickListener(UserChangAccount account) {
		this.account = account;
	}

	@Override
	public void onClick(View v) {
		// The event is logged before the launch, so every tap is counted.
		MobclickAgent.onEvent(account, "c148");
    	Bundle bundle = new Bundle();
    	bundle.putBoolean("auto_input", false);//手动输入
    	ActivityLauncher.getInstance(account).showActivity(2201, bundle);
    }
}
