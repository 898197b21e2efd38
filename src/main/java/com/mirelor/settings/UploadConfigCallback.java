/*
 * Receives the response to the unit config upload, logs it, and hands it to ResponseDispatcher
 * with an UploadConfigResultListener that carries the requested unitId; request errors get no
 * handling.
 */
package com.mirelor.settings;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

class UploadConfigCallback implements JsonResponseListener<JSONObject> {
    final MoreFragment fragment;
    final Integer unitId;

	UploadConfigCallback(MoreFragment fragment, Integer unitId)
	{
		this.fragment = fragment;
		this.unitId = unitId;
	}
	
	@Override
	public void onSuccess(JSONObject result) {
		Log.i("nan",result.toString()+"uploadConfig");
		ResponseDispatcher.requestComplete(result, new UploadConfigResultListener(this));
	}

	@Override
	public void onError(String error) {
	}
}
