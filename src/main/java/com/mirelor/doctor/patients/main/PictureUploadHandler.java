/*
 * Reacts to two message codes on the handler's looper. Code 1 closes the activity's loading
 * dialog, and code 2 closes it and shows an upload-failed toast. Any other code is ignored.
 */
package com.mirelor.doctor.patients.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.ui.views.CustomToast;

/**
 * PictureUpload的Handler处理器
 */
class PictureUploadHandler extends Handler{

	final DoctorQuestionDetailActivity activity;
	
	PictureUploadHandler(DoctorQuestionDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			// 关闭加载对话框
			case 1:
				if(activity.loadingDialog == null){
					return ;
				}
				// The dialog is dismissed only while it is showing and the activity is not
				// finishing.
				if(activity.loadingDialog.isShowing() && !activity.isFinishing()){
					activity.loadingDialog.dismiss();
				}
				break;
			// 图片上传失败
			case 2:
				if(!activity.isFinishing() && activity.loadingDialog != null && activity.loadingDialog.isShowing()){
					activity.loadingDialog.dismiss();
				}
				// The toast is shown with the long duration, even when there is no dialog to
				// close.
				CustomToast.showToast(activity.getBaseContext(), 
						R.string.ask_doctor_upload_picture_fail_hint, CustomToast.DNULONG);
				break;
		}
	}
}
