/*
 * Handles the article-detail response requested by AppActionRouter.dispatch for code 23007. When
 * the status field "s" equals VolleyNetClient.NORMAL, it parses "d" into a RecommandBean and opens
 * screen 23007 with it.
 */
package com.mirelor.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.study.StudyActivityModule;
import com.mirelor.study.bean.RecommandBean;

import org.json.JSONException;
import org.json.JSONObject;

final class ArticleDetailCallback implements JsonResponseListener<JSONObject> {

	final Context context;

	ArticleDetailCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onError(String msg) {
		// 错误处理
        Log.d("=========", msg);
	}

	@Override
	public void onSuccess(JSONObject data) {
		// Any other status, a missing field or a JSON error only logs, so no screen opens.
		try {
            if (data.getInt("s") == VolleyNetClient.NORMAL) {
            	Log.d("=========", data.toString());
                RecommandBean recommandBean = RecommandBean.fromJSON(data.getJSONObject("d"));
                Bundle b = new Bundle();
                b.putParcelable("bean", recommandBean);
                StudyActivityModule.getInstance(context).showActivity(23007, b);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

	}


}
