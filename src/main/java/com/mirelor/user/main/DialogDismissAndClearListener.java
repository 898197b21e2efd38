/*
 * Dismisses the dialog and then calls bindThirdParty with null on UserAccountManager, so that call
 * runs after the dialog is gone.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class DialogDismissAndClearListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	DialogDismissAndClearListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		accountManager.bindThirdParty(null);
	}
}
