/*
 * Launches screen 2211 through ActivityLauncher using the manager's context, and only afterwards
 * dismisses the dialog it was built with.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

class DialogOpenSecondActivityListener implements View.OnClickListener {
	final UserAccountManager accountManager;
	final Dialog dialog;

	DialogOpenSecondActivityListener(UserAccountManager manager, Dialog dialog) {
		this.accountManager = manager;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		ActivityLauncher.getInstance(accountManager.context).showActivity(2211);
		dialog.dismiss();
	}
}
