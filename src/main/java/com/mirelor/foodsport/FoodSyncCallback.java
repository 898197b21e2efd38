/*
 * Stores one page of synced rows and chains the next request. The "d" array goes to StorageBean
 * for type 0 or to TipBean for type 1, and the matching page counter on the module is advanced.
 * requestPage runs again while the earlier pages cover fewer than total rows. A missing or empty
 * "d", any other type, or an error ends the chain.
 */
package com.mirelor.foodsport;

import android.content.Context;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.data.db.bean.StorageBean;
import com.mirelor.study.bean.TipBean;

import org.json.JSONArray;
import org.json.JSONObject;

class FoodSyncCallback implements JsonResponseListener<JSONObject>{
	final int version;
	final FoodSportModule module;
	final int total, syncType;
	final String url;
	final Context context;

	FoodSyncCallback(FoodSportModule module, int syncType, Context context, int total, int version, String url) {
		this.module = module;
		this.syncType = syncType;
		this.context = context;
		this.total = total;
		this.version = version;
		this.url = url;
	}

	@Override
	public void onSuccess(JSONObject result) {
		if (result != null) {
			if (!result.has("d")) {
				return;
			}
			JSONArray resultArray = result.optJSONArray("d");
			if (resultArray != null && resultArray.length() > 0) {
				switch (syncType) {
					case 0:
						StorageBean.arrayFromJson(resultArray, context);
						module.storagePage += 1;
						// Example with a total of 120: after a page the counter moves to 3, and
						// (3-1)*50 = 100 is below 120, so page 3 is requested. After that page the
						// counter is 4, and 150 is not below 120, so syncing stops. The 50 here
						// matches the module's pageSize.
						if ((module.storagePage - 1) * 50 < total) {
							//没有加载完，继续加载下一页
							module.requestPage(total, version, module.storagePage, url, context, syncType);
						}
						break;
					case 1:
						TipBean.arrayFromJson(resultArray, context);
						module.tipsPage += 1;
						if ((module.tipsPage - 1) * 50 < total) {
							//没有加载完，继续加载下一页
							module.requestPage(total, version, module.tipsPage, url, context, syncType);
						}
						break;
				}
			}
		}
	}

	@Override
	public void onError(String msg) {

	}
}
