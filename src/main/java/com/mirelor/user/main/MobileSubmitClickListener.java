package com.mirelor.user.main;

import android.view.View;

class MobileSubmitClickListener implements View.OnClickListener {
	final UserChangeMobile activity;

	MobileSubmitClickListener(UserChangeMobile activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Submitting only calls confirmResendCode; its result is not checked here.
		activity.confirmResendCode();
	}
}
