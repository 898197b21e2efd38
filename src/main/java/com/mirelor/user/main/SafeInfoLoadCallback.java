/*
 * Loads the account's security info into UserAccountManager. On status -200 the "d" field is read
 * as a string and parsed again as JSON into a SafeInfo. That object is tagged with the active
 * user's sn, stored through safeInfoDao and passed to refreshBindState.
 */
package com.mirelor.user.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.user.db.bean.SafeInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SafeInfoLoadCallback implements JsonResponseListener<JSONObject> {
	final UserAccountManager accountManager;

	SafeInfoLoadCallback(UserAccountManager manager) {
		this.accountManager = manager;
	}

	@Override
	public void onError(String errorMessage) {

	}

	@Override
	public void onSuccess(JSONObject data) {
		if(data != null) {
			if(data.optInt("s") == -200) {
				String json = data.optString("d");
				try {
					JSONObject obj = new JSONObject(json);
					SafeInfo safeInfo = SafeInfo.fromJSON(obj);
					// Skipped when parsing yields null or no user is active, since the sn comes
					// from the active user.
					if(safeInfo != null && accountManager.appContext.getActiveUser() != null) {
						accountManager.safeInfo = safeInfo;
						accountManager.safeInfo.setSn(accountManager.appContext.getActiveUser().getSn());
						accountManager.safeInfoDao.addSafeInfo(accountManager.safeInfo);
						accountManager.refreshBindState(accountManager.safeInfo);
					}
				} catch(JSONException e) {
					// A malformed "d" string is logged and nothing changes.
					Logger.printThrowable(e);
				}
			}
		}
	}
}
