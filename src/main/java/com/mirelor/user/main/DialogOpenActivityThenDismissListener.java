/*
 * Opens screen 2211 through ActivityLauncher with the manager's context before dismissing the
 * dialog, the reverse of the order used for screen 2210.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

class DialogOpenActivityThenDismissListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	DialogOpenActivityThenDismissListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.getInstance(accountManager.context).showActivity(
				2211);
		dialog.dismiss();
	}
}
