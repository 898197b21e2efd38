/*
 * Login result listener for switching to an account tapped in the list. Errors close the loading
 * dialog and toast either a fixed failure string or the given text, and progress text goes into
 * the dialog. Success closes the dialog, may prompt to bind a mobile number and then finishes the
 * UserChangAccount activity.
 */
package com.mirelor.user.main;

import android.content.res.Resources;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

class SwitchLoginCallback implements LoginHelper.LoginListener {
	final AccountItemClickListener outerListener;
	final User user;

	SwitchLoginCallback(AccountItemClickListener listener, User user) {
		this.outerListener = listener;
		this.user = user;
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
		outerListener.account.loadingDialog.dismiss();
		// The bind prompt appears only for a non-temporary user whose stored SafeInfo exists with
		// an empty mobile number, and only when NetworkUtils.isNotChinese returns false.
		if (user != null && !user.isTemp()) {
			UserDbManager userDbManager = UserDbManager.getInstance(outerListener.account);
			SafeInfo safeInfo = userDbManager
					.getSafeInfoBySn(user.getSn());
			if(safeInfo != null && StringUtils.isEmpty(safeInfo.getMobile_number()) && !NetworkUtils.isNotChinese(outerListener.account.getApplicationContext())) {
				// 调起绑定窗口
				outerListener.account.showBindPrompt(user);
			}
		}
		// finish runs on every success path, after any prompt has been requested.
		outerListener.account.finish();
	}

	@Override
	public void updateMessage(String message) {
		outerListener.account.loadingDialog.setMessage(message);
	}
}
