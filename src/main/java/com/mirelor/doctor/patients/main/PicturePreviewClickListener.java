/*
 * Opens the picture preview screen when a picture in a sent message is tapped, passing the
 * message's picture data and the tapped index.
 */
package com.mirelor.doctor.patients.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.askdoctor.main.addpicture.QuestionDetailPicturePreview;

/**
 * 预览消息中发送的图片
 */
class PicturePreviewClickListener implements AdapterView.OnItemClickListener{

	final DoctorQuestionDetailActivity activity;
	/**
	 * This is set once per listener, so every cell of the same grid sends the same value. Only the
	 * position tells the preview which picture to show.
	 */
	final String picturePath;
	PicturePreviewClickListener(DoctorQuestionDetailActivity activity,String path) {
		this.activity = activity;
		this.picturePath = path;
	}
	
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent i = new Intent(activity.getBaseContext(), QuestionDetailPicturePreview.class);
        
        i.putExtra("preview_picture", picturePath);
        i.putExtra("current_position",position);
        activity.startActivity(i);
    }
}
