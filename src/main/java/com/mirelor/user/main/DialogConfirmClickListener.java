/*
 * Confirm button handler that asks UserAccountManager to send the check email and then dismisses
 * the dialog, so the send starts before the dialog closes.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class DialogConfirmClickListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	DialogConfirmClickListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		accountManager.sendCheckEmail();
		dialog.dismiss();
	}
}
