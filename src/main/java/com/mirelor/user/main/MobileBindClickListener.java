/*
 * Routes the UserChangeMobile submit button by the activity's state.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;

class MobileBindClickListener implements View.OnClickListener {
	final UserChangeMobile activity;
	MobileBindClickListener(UserChangeMobile activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		// Step 1 validates the number and asks for confirmation. Later steps submit the number and
		// code when sendingCode is set (TelephoneNumberCallback sets it together with step 2), and
		// otherwise go through onSubmitClick.
		if (activity.step == 1) {
			if(activity.validateInput()) {
				activity.showConfirmPhoneDialog(activity.mobileInput.getText());
			}
		} else {
			if (activity.sendingCode) {
				if(activity.validateInput()) {
					if(!activity.loadingDialog.isShowing()) {
						if (!activity.isFinishing()) {
							activity.loadingDialog.show(activity.context, activity.getString(R.string.user_bounding), false);
						}
					}
					activity.submitMobileChange();
				}
			} else {
				activity.onSubmitClick();
			}
		}
	}
}
