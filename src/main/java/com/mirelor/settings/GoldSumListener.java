/*
 * Parses the dispatched message as JSON and saves its sum field in the fragment's preferences
 * under the active user's sn followed by _gold.
 */
package com.mirelor.settings;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONException;
import org.json.JSONObject;

class GoldSumListener implements ResponseDispatcher.ResponseCallback {
    final GoldQueryCallback owner;

	GoldSumListener(GoldQueryCallback owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void success(String msg) {
		try {
			JSONObject desc = new JSONObject(msg);
			// optInt gives 0 when sum is absent, so for sn abc with no sum the value 0 is saved
			// under abc_gold. A parse failure is logged and nothing is saved.
			int sum = desc.optInt("sum");
			owner.fragment.prefsHelper.setValue(owner.fragment.appContext.getActiveUser().getSn() + "_gold",sum);
		} catch (JSONException e) {
			Logger.printThrowable(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback#error(int, java.lang.String)
	 */
	@Override
	public void error(int responseCode, String msg) {
	}
}
