/*
 * Shows the outcome of an invite request in UserBoundHomeActivity as a toast.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class InviteResultCallback implements JsonResponseListener<JSONObject> {
	final UserBoundHomeActivity activity;
	InviteResultCallback(UserBoundHomeActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onError(String errorMessage) {
		ToastUtils.ToastMessage(activity, errorMessage);
	}

	@Override
	public void onSuccess(JSONObject data) {
		try {
			// getInt and getString throw JSONException when "s" or "m" is absent, and the catch
			// only prints the trace. So no toast appears when "m" is missing, even with status
			// -200.
			int status = data.getInt("s");
			String message = data.getString("m");
			if(status == -200) { // 发送邀请成功
				ToastUtils.ToastMessage(activity, activity.getString(R.string.invite_success));
			} else {
				ToastUtils.ToastMessage(activity, message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
