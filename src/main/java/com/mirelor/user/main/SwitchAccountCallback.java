/*
 * Login result listener for switching to the first remaining user after the active account is
 * deleted. Both error forms close the loading dialog and show a toast, and updateMessage relays
 * progress text into that dialog. Success finishes the UserChangAccount activity without
 * dismissing the dialog here.
 */
package com.mirelor.user.main;

import android.content.res.Resources;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

class SwitchAccountCallback implements LoginHelper.LoginListener {
	final ChangeAccountConfirmListener outerListener;

	SwitchAccountCallback(ChangeAccountConfirmListener listener) {
		this.outerListener = listener;
	}

	@Override
	public void onError() {
		outerListener.account.loadingDialog.dismiss();
		Resources res = outerListener.account.getResources();
		ToastUtils.ToastMessage(outerListener.account, res.getString(R.string.account_change_failed));
	}

	@Override
	public void onError(String errorMessage) {
		outerListener.account.loadingDialog.dismiss();
		ToastUtils.ToastMessage(outerListener.account, errorMessage);
	}

	@Override
	public void onSuccess() {
        outerListener.account.finish();
	}

	@Override
	public void updateMessage(String message) {
		outerListener.account.loadingDialog.setMessage(message);
	}
}
