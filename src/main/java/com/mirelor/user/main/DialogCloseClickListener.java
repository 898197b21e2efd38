/*
 * Close button handler that dismisses the given dialog without calling into UserAccountManager.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	DialogCloseClickListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
