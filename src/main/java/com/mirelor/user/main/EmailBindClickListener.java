package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;

class EmailBindClickListener implements View.OnClickListener {
	final UserChangeEmail activity;

	EmailBindClickListener(UserChangeEmail activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Nothing is sent unless validateEmail returns true. Loading shows only if hidden and
		// the activity is alive.
		if (activity.validateEmail()) {
			activity.loadingDialog = LoadingDialog.getInstance();
			if (!activity.loadingDialog.isShowing()) {
				if (!activity.isFinishing()) {
					activity.loadingDialog.show(activity.context, activity.getString(R.string.user_bounding));
				}
			}
			activity.requestEmailChange();
		}
	}
}
