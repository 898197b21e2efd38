/*
 * On status -200 it saves the returned "d" number in bindRecord under telephone_number and shows
 * it in dialPhoneView. It also sets sendingCode with step 2, which makes MobileBindClickListener
 * submit the number and code directly. Other statuses change nothing.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

class TelephoneNumberCallback implements JsonResponseListener<JSONObject> {
	final UserChangeMobile activity;

	TelephoneNumberCallback(UserChangeMobile activity) {
		this.activity = activity;
	}

	@Override
	public void onError(String errorMessage) {
	}

	@Override
	public void onSuccess(JSONObject data) {
		if (data != null) {
			int status = data.optInt("s");
			if (status == -200) {
				String phone = data.optString("d");
				activity.bindRecord.saveStringValue("telephone_number", phone);//存电话号码
                activity.sendingCode = true;
                activity.dialPhoneView.setText(phone);
                activity.step = 2;
			}
		}
	}
}
