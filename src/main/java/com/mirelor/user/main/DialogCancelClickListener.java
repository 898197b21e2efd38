/*
 * Cancel button handler that only dismisses the given dialog and leaves UserAccountManager state
 * unchanged.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	DialogCancelClickListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
