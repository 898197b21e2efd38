/*
 * Handles the server reply to a third-party bind or unbind request made through
 * UserAccountManager. Both outcomes clear the manager's busy flag and send message 100 to its
 * handler before showing any toast. A status of -200 counts as success and toggles the local
 * binding state.
 */
package com.mirelor.user.main;

import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class AccountBindCallback implements JsonResponseListener<JSONObject> {
	final UserAccountManager accountManager;

	AccountBindCallback(UserAccountManager manager) {
		this.accountManager = manager;
	}

	@Override
	public void onError(String errorMessage) {
		// Cleared first so another bind or unbind can start even though this one failed.
		accountManager.busy = false;

		Message message = accountManager.handler.obtainMessage();
		message.what = 100;
		accountManager.handler.sendMessage(message);
		ToastUtils.ToastMessage(accountManager.context, errorMessage);
	}

	@Override
	public void onSuccess(JSONObject data) {
		accountManager.busy = false;

		Message message = accountManager.handler.obtainMessage();
		message.what = 100;
		accountManager.handler.sendMessage(message);
		if (data != null) {
			// Any other status shows the server's "m" text, and a null reply shows nothing.
			if (data.optInt("s") == -200) {
				if (accountManager.unbinding) {
					ToastUtils.ToastMessage(accountManager.context,
							accountManager.getString(R.string.user_unBound_success));
				} else {
					ToastUtils.ToastMessage(accountManager.context,
							accountManager.getString(R.string.user_bound_success));
				}
				// Runs after the toast, which was chosen from unbinding as it stood before this
				// toggle.
				accountManager.toggleThirdBinding();
			} else {
				ToastUtils.ToastMessage(accountManager.context, data.optString("m"));
			}
		}
	}
}
