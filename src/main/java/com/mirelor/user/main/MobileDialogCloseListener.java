/*
 * Close handler for a UserChangeMobile dialog that dismisses the dialog and leaves the activity
 * untouched.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class MobileDialogCloseListener implements View.OnClickListener {
	final UserChangeMobile activity;
	final Dialog dialog;

	MobileDialogCloseListener(UserChangeMobile activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
