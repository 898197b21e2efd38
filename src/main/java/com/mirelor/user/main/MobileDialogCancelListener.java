/*
 * Cancel handler for a UserChangeMobile dialog that only dismisses it and does not change the
 * activity's step or input.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class MobileDialogCancelListener implements View.OnClickListener {
	final UserChangeMobile activity;
	final Dialog dialog;

	MobileDialogCancelListener(UserChangeMobile activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
