/*
 * Handles the JSON reply of a recommendation request. Errors are only logged; a reply whose "s"
 * equals VolleyNetClient.NORMAL is parsed into a RecommandBean and shown through
 * StudyActivityModule screen 23007.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.bean.RecommandBean;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;

import org.json.JSONException;
import org.json.JSONObject;

final class RecommendFetchCallback implements JsonResponseListener<JSONObject>{

	final Context context;

	RecommendFetchCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onError(String message) {
		Log.d("=========", message);
	}

	@Override
	public void onSuccess(JSONObject response) {
		try {
			// getInt throws when "s" is missing or not a number. The catch below then prints the
			// trace, and no screen opens.
			if(response.getInt("s") == VolleyNetClient.NORMAL){
				Log.d("=========", response.toString());
				RecommandBean bean = RecommandBean.fromJSON(response.getJSONObject("d"));
				Bundle bundle = new Bundle();
				bundle.putParcelable("bean", bean);
				StudyActivityModule.getInstance(context).showActivity(23007, bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
