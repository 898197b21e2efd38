/*
 * Handles the reply to a request for an SMS code in UserChangeMobile, always calling
 * sendHandlerMessage first. On status -200 it starts watching the SMS content provider with
 * smsObserver so an incoming code can be read automatically. It then reveals the code input, line
 * and get-code view, relabels the submit button and moves the activity to step 2.
 */
package com.mirelor.user.main;

import android.net.Uri;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class SendSmsCodeCallback implements JsonResponseListener<JSONObject> {
	final UserChangeMobile activity;

	SendSmsCodeCallback(UserChangeMobile activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String errorMessage) {
		activity.sendHandlerMessage();
		ToastUtils.ToastMessage(activity.appContext, errorMessage);
	}

	@Override
	public void onSuccess(JSONObject data) {
		activity.sendHandlerMessage();
		if (data != null) {
			int status = data.optInt("s");
			if (status == -200) {//验证码已发送
				activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, activity.smsObserver);
				ToastUtils.ToastMessage(activity.appContext, activity.getResources().getString(R.string.phone_check_code_hav_send));
				activity.codeInput.setVisibility(View.VISIBLE);//显示验证码输入的控件
				activity.phoneLine.setVisibility(View.VISIBLE);
				activity.submitButton.setText(activity.getString(R.string.user_commint_phone_and_code));
				activity.step = 2;
				activity.getCodeView.setVisibility(View.VISIBLE);
			} else {
				ToastUtils.ToastMessage(activity.appContext, data.optString("m"));
			}
		}
	}
}
