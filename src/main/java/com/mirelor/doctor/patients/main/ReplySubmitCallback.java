/*
 * Handles the server's answer to a submitted reply, and sends message 1 to the activity's handler
 * in every case. A state of "err" shows the server's info text. Any other state clears the reply
 * box, hides and clears the picture attachments, and reloads the question detail.
 */
package com.mirelor.doctor.patients.main;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

/**
 * @category 提交回复事件回调
 */
class ReplySubmitCallback implements JsonResponseListener<JSONObject> {
	final DoctorQuestionDetailActivity activity;
	
	ReplySubmitCallback(DoctorQuestionDetailActivity activity){
		this.activity = activity;
	}
	@Override
	public void onError(String msg) {
		ToastUtils.ToastMessage(activity,msg);
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onSuccess(JSONObject result) {
		Log.d("QuestionDetailActivity", "suc:"+result);
		activity.handler.sendEmptyMessage(1);
		Toast result_toast =null;
		String stuts = result.optString("state");
		if(stuts!=null){
			// The comparison ignores case, so "ERR" also counts as an error.
			if(stuts.equalsIgnoreCase("err")){
				String msg = result.optString("info");
				result_toast = Toast.makeText(activity.getBaseContext(),msg,Toast.LENGTH_SHORT);
			}else{
				activity.replyEdit.setText("");
				if(activity.pictureAddGrid.getVisibility() == View.VISIBLE){
					activity.pictureAddGrid.setVisibility(View.GONE);
				}
				activity.clearPictureCache();
				//提交成功
				activity.loadingQuestion = false;
				activity.loadQuestionDetail();
				return ;
			}
		}else{
			result_toast =Toast.makeText(activity.getBaseContext(), "failed", Toast.LENGTH_SHORT);
		}
		result_toast.show();
	}
}
