/*
 * Handles the reply to binding a new mobile number in UserChangeMobile, calling sendHandlerMessage
 * first on every path before any toast or status check. On status -200 it toasts success, marks
 * the active user's SafeInfo as mobile-checked with the entered number and finishes the page.
 */
package com.mirelor.user.main;

import android.content.res.Resources;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;

import org.json.JSONObject;

class MobileBindCallback implements JsonResponseListener<JSONObject> {
	final UserChangeMobile activity;

	MobileBindCallback(UserChangeMobile activity) {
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
		if(data != null) {
			int status = data.optInt("s");
			if(status == -200) {
				Resources res = activity.getResources();
				ToastUtils.ToastMessage(activity.appContext, res.getString(R.string.user_mobile_bound_success));
				// 更新db状态
				UserDbManager userDbManager = UserDbManager.getInstance(activity.context);
				// Either the active user or its SafeInfo may be null. Either case skips the
				// database update, but the page still finishes.
				if(activity.appContext.getActiveUser() != null) {
					SafeInfo safeInfo = userDbManager.getSafeInfoBySn(activity.appContext.getActiveUser().getSn());
					if(safeInfo != null) {
						safeInfo.setMobile_checked(true);
						// The number is saved as the input text stands, without the trim the email
						// flow applies.
						safeInfo.setMobile_number(activity.mobileInput.getText());
						userDbManager.updateSafeInfo(safeInfo);
					}
				}
				activity.finish(); // 直接结束当前页
			} else {
				ToastUtils.ToastMessage(activity.appContext, data.optString("m"));
			}
		}
	}
}
