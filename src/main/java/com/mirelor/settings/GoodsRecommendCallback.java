/*
 * Reads a goods recommendation response. Only when s is -200 and the d object has goods does it
 * read recommend_reason and pic_shop from the goods object.
 */
package com.mirelor.settings;

import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class GoodsRecommendCallback implements JsonResponseListener<JSONObject> {
    final MoreFragment fragment;

    GoodsRecommendCallback(MoreFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onSuccess(JSONObject result) {
		// getInt, getJSONObject and getString throw on a missing key, so an absent field ends in
		// the printed JSONException.
		try {
			if (result.getInt("s") == -200) {
				JSONObject d = result.getJSONObject("d");
				if (d.has("goods")) {
					JSONObject goods = d.getJSONObject("goods");
					String recommendReason = goods.getString("recommend_reason");
					String goodsImage = goods.getString("pic_shop");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String error) {
	}
}
