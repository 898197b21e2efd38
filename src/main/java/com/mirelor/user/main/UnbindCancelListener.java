package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

/**
 * Cancels unbinding a third-party account: the dialog closes and the flag is cleared.
 */
class UnbindCancelListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	UnbindCancelListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		accountManager.unbinding = false;
	}
}
