/*
 * Dismisses the dialog and then reruns the activity's onSubmitClick, repeating the submit flow
 * from its current step.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class MobileDialogRetryListener implements View.OnClickListener {
	final UserChangeMobile activity;
	final Dialog dialog;

	MobileDialogRetryListener(UserChangeMobile activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		activity.onSubmitClick();
	}
}
