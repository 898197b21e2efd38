/*
 * Handles the network reply to a delete request for one item: both outcomes first dismiss the
 * adapter's progress dialog, then an error message is toasted, while a success response goes to
 * ResponseDispatcher with a DeleteQuestionCallback built from this object.
 */
package com.mirelor.askdoctor.main.adapter;

import android.util.Log;

import com.mirelor.askdoctor.main.bean.QuestionListItem;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class QuestionDeleteCallback implements JsonResponseListener<JSONObject> {
	final QuestionListAdapter adapter;
	final QuestionListItem item;

	QuestionDeleteCallback(QuestionListAdapter adapter, QuestionListItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	public void onError(String message) {
		adapter.progressDialog.dismiss();
		ToastUtils.ToastMessage(adapter.context, message);
	}

	public void onSuccess(JSONObject object) {
		Log.d(QuestionListAdapter.TAG, "suc:" + object);
		adapter.progressDialog.dismiss();
		ResponseDispatcher.requestComplete(object, new DeleteQuestionCallback(this));
	}
}
