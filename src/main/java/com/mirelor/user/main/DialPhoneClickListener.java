/*
 * Closes its dialog and then places a call to the given number.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class DialPhoneClickListener implements View.OnClickListener {
	final UserChangeMobile activity;
	final Dialog dialog;
	final String phoneNumber;

	DialPhoneClickListener(UserChangeMobile activity, Dialog dialog, String phoneNumber) {
		this.activity = activity;
		this.dialog = dialog;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// ACTION_CALL dials at once instead of opening the dialer, which on Android needs the
		// CALL_PHONE permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
		activity.startActivity(intent);
	}
}
