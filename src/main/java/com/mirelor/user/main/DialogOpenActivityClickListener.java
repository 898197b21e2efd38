/*
 * Dismisses the dialog first, then uses ActivityLauncher with the manager's context to open screen
 * 2210.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

class DialogOpenActivityClickListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	DialogOpenActivityClickListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		ActivityLauncher.getInstance(accountManager.context).showActivity(2210);
	}
}
