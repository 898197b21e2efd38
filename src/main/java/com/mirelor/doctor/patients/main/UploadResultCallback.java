/*
 * Receives a map from local image paths to uploaded URLs and fills imageUrls in the order of
 * ImageUtils.drr. The reply is sent, with the URLs as a JSON array, only if no image failed.
 */
package com.mirelor.doctor.patients.main;

import java.util.Map;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.utils.ResultCallback;
import com.google.gson.Gson;

class UploadResultCallback implements ResultCallback{

	final String imageUrls[];
	final DoctorQuestionDetailActivity activity;
	
	UploadResultCallback(DoctorQuestionDetailActivity activity,String e[]){
		this.activity = activity;
		this.imageUrls = e;
	}
	@Override
	public void onResult(Map<String, String> result) {
		boolean needSend = true ;
		
		for (int i = 0; i < ImageUtils.drr.size(); i++) {
			imageUrls[i] = result.get(ImageUtils.drr.get(i));
			// A path that maps back to itself marks a failed upload. Each such image sends message
			// 2, and the reply is then not sent.
			if(ImageUtils.drr.get(i).equals(imageUrls[i])){
				//上传失败
				activity.handler.sendEmptyMessage(2);
				needSend = false;
			}
		}
		
		if(needSend){
			String urls = new Gson().toJson(imageUrls);
			activity.sendReply(urls);
		}
		
	}
}
