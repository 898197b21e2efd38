/*
 * Handles the check of whether a mobile number may be used, and on status -200 goes straight on to
 * sending a code.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class MobileVerifyCallback implements JsonResponseListener<JSONObject> {
	final UserChangeMobile activity;

	MobileVerifyCallback(UserChangeMobile activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String errorMessage) {
		activity.sendHandlerMessage();
		ToastUtils.ToastMessage(activity.appContext, errorMessage);
	}

	@Override
	public void onSuccess(JSONObject data) {
		if (data != null) {
			int status = data.optInt("s");
			// This path skips sendHandlerMessage and leaves it to the callback of the code request
			// that follows. Every other status and onError call it here, while a null reply calls
			// nothing.
			if (status == -200) {//手机号码可以使用
				if (activity.step == 3) {
					activity.sendCodeByType();//发送验证码
				} else {
					activity.sendMobileCode();
				}
			} else {
				activity.sendHandlerMessage();
				ToastUtils.ToastMessage(activity.appContext, data.optString("m"));
			}
		}
	}
}
