/*
 * Handles the reply to an email change started from UserChangeEmail. Either way it first sends
 * message 100, which EmailChangeHandler turns into dismissing the loading dialog. On status -200
 * it toasts that the check email was sent, writes the trimmed input into the active user's stored
 * SafeInfo and finishes the activity.
 */
package com.mirelor.user.main;

import android.content.res.Resources;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;

import org.json.JSONObject;

class EmailBindCallback implements JsonResponseListener<JSONObject> {
	final UserChangeEmail activity;

	EmailBindCallback(UserChangeEmail activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String errorMessage) {
		Message msg = new Message();
		msg.what = 100;
		activity.handler.sendMessage(msg);
		ToastUtils.ToastMessage(activity.context, errorMessage);
	}

	@Override
	public void onSuccess(JSONObject data) {
		Message msg = new Message();
		msg.what = 100;
		activity.handler.sendMessage(msg);
		// A null reply only closes the loading dialog.
		if (data != null) {
			int status = data.optInt("s");
			if (status == -200) {
				Resources res = activity.getResources();
				ToastUtils.ToastMessage(activity.context,
						res.getString(R.string.send_check_email_already));
				// 更新本地数据
				UserDbManager userDb = UserDbManager.getInstance(activity.context);
				// The lookup uses the active user's sn, so both an active user and a stored
				// SafeInfo row are expected here.
				SafeInfo safeInfo = userDb.getSafeInfoBySn(activity.appContext.getActiveUser().getSn());
				safeInfo.setEmail_address(activity.emailInput.getText().trim());
				userDb.updateSafeInfo(safeInfo);
				activity.finish();
			} else {
				ToastUtils.ToastMessage(activity.context, data.optString("m"));
			}
		}
	}
}
