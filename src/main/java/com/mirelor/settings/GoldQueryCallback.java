/*
 * Receives the gold-count query response and passes it to ResponseDispatcher with a
 * GoldSumListener, which stores the sum; request errors get no handling.
 */
package com.mirelor.settings;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

/**
 * 金币数量查询的回调
 */
class GoldQueryCallback implements JsonResponseListener<JSONObject> {
    final MoreFragment fragment;

	GoldQueryCallback(MoreFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(JSONObject result) {
		ResponseDispatcher.requestComplete(result, new GoldSumListener(this));
	}

	@Override
	public void onError(String error) {
	}
}
