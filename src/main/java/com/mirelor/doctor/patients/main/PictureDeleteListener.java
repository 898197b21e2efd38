/*
 * Removes a picture from the shared list of pending uploads when the grid's delete action fires.
 * It also deletes the file on disk and refreshes the activity's picture grid.
 */
package com.mirelor.doctor.patients.main;

import java.io.File;
import java.util.Iterator;

import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;

/**
 * 删除图片
*/
 class PictureDeleteListener implements PictureGridAdapter.DeleteListener{

	final DoctorQuestionDetailActivity activity;
	PictureDeleteListener(DoctorQuestionDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void delete(String path) {
		if(ImageUtils.drr.size()>0){
			// Removing through the iterator keeps the loop valid while entries are dropped. Every
			// entry equal to path is removed and its file deleted, with one adapter refresh per
			// removal.
			Iterator<String> it = ImageUtils.drr.iterator();
			for (String str;it.hasNext();){
				str=it.next();
	            if(str.equals(path)){
					it.remove();
					File file = new File(str);
					file.delete();
					activity.pictureAdapter.notifyDataSetChanged();
	            }
			}
		}
	}
}
