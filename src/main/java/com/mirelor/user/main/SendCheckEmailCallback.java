/*
 * Reports the result of sending a check email from UserAccountManager as a toast. It shows a fixed
 * success string for status -200, the server's "m" text for any other status, and the error text
 * on failure. It sends no handler message and does not touch the busy flag, and a null reply shows
 * nothing.
 */
package com.mirelor.user.main;

import android.content.res.Resources;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class SendCheckEmailCallback implements JsonResponseListener<JSONObject> {
	final UserAccountManager accountManager;
	SendCheckEmailCallback(UserAccountManager manager) {
		this.accountManager = manager;
	}

	@Override
	public void onError(String errorMessage) {
		ToastUtils.ToastMessage(accountManager.context, errorMessage);
	}

	@Override
	public void onSuccess(JSONObject data) {
		if(data != null) {
			int status = data.optInt("s");
			if(status == -200) {
				Resources res = accountManager.getResources();
				ToastUtils.ToastMessage(accountManager.context, res.getString(R.string.send_check_email_already));
			} else {
				ToastUtils.ToastMessage(accountManager.context, data.optString("m"));
			}
		}
	}
}
