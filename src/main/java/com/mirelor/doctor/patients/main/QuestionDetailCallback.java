/*
 * Receives the question-detail response. A "200" state with a parsable "list" becomes the
 * activity's questionDetail, is cached and is rendered. Every outcome clears loadingQuestion and
 * sends message 1 to the activity's handler, and failures also show a toast.
 */
package com.mirelor.doctor.patients.main;

import android.util.Log;

import org.json.JSONObject;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.bean.QuestionDetailBean;

class QuestionDetailCallback implements JsonResponseListener<JSONObject> {
	final DoctorQuestionDetailActivity activity;
	QuestionDetailCallback(DoctorQuestionDetailActivity activity){
		this.activity = activity;
	}
		/**
		 * 加载问题成功<br>
		 * 更新UI
		 */
		@Override
		public void onSuccess(JSONObject data) {
			activity.loadingQuestion = false;
			// A null body, or any state other than "200", counts as a load failure.
			if(data==null || !"200".equals(data.optString("state"))){
				activity.handler.sendEmptyMessage(1);
				ToastUtils.ToastMessage(activity, R.string.doctor_question_load_fail);
				return;
			}
			if(data!=null){
				Log.d("QuestionDetailActivity", data.toString());
				String resultStr = data.optString("state");
				if("200".equals(resultStr)){
					activity.handler.sendEmptyMessage(1);
					QuestionDetailBean questionDetail = activity.gson.fromJson(data.optString("list"), QuestionDetailBean.class);
					if(questionDetail!=null){
						// The parsed id is replaced with the consultation id. That id is then the
						// cache key, so a question's cached JSON is stored under its consultation
						// id.
						questionDetail.setId(activity.consultation.getId());
						// The whole response is cached, not just its "list" part.
						activity.cacheUtils.writeCacheString(data.toString(), questionDetail.getId()+"");
						activity.questionDetail = questionDetail;
						activity.renderQuestion();
					}
				}
			}
		}
		
		/**
		 * 加载问题失败
		 */
		@Override
		public void onError(String msg) {
			activity.loadingQuestion = false;
			activity.handler.sendEmptyMessage(1);
			ToastUtils.ToastMessage(activity, msg);
		}
	}
