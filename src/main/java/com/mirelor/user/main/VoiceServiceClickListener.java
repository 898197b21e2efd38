/*
 * Opens the activity's call dialog with the voice service number taken from string resources.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;

class VoiceServiceClickListener implements View.OnClickListener {
	final UserChangeMobile activity;

	VoiceServiceClickListener(UserChangeMobile activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showCallDialog(activity.getResources().getString(R.string.voice_service_phone));//显示拨打语音服务电话的Dialog
	}
}
