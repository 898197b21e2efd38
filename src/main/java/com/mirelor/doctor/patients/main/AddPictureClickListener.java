/*
 * Handles taps on the picture grid while a reply is being written. The cell just past the loaded
 * images opens the system image picker, and any other cell opens a full-screen preview of that
 * image. Every tap is also logged as an analytics event.
 */
package com.mirelor.doctor.patients.main;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PhotoActivity;
import com.mirelor.common.keys.EventIds;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击 "添加图片"事件
*/
class AddPictureClickListener implements android.widget.AdapterView.OnItemClickListener {

	final DoctorQuestionDetailActivity activity;
	AddPictureClickListener(DoctorQuestionDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(activity,EventIds.ADD_DATA_PHOTO);
		/* *
         * 点击最后一个(添加按钮)时选取图片,
         * 否则预览所点击的图片
        */
        if (position == ImageUtils.bmp.size()) {
            //添加图片,跳转到本地选取图片页面
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Request code 20 marks the picked image when the result comes back to the activity.
            activity.startActivityForResult(intent, 20);
        } else {
            //预览图片
            Intent i = new Intent(activity, PhotoActivity.class);
            // The grid position is also the index that PhotoActivity receives under "ID".
            i.putExtra("ID", position);
            activity.startActivity(i);
        }
		
	}
}
