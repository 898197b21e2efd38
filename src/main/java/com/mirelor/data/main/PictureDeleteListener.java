/*
 * Marks pictures with the given path as deleted instead of removing them from pictureItems, and
 * flags the record as modified.
 */
package com.mirelor.data.main;

import com.mirelor.askdoctor.main.addpicture.PictureGridAdapter;
import com.mirelor.data.db.bean.UrlBean;

/**
 * 删除照片按钮的监听器
 * 
 */
class PictureDeleteListener implements PictureGridAdapter.DeleteListener {
	final DataOperationActivity activity;
	PictureDeleteListener(DataOperationActivity activity) {
		this.activity = activity;
	}

    @Override
    public void delete(String path) {
        if(activity.pictureItems != null && activity.pictureItems.size() > 0){
            // Every matching entry is marked, so duplicate paths are all flagged; a null or empty
            // list does nothing.
            for(UrlBean bean : activity.pictureItems){
                if(bean.getPath().equals(path)){
                    bean.setDeleted(1);
                    activity.modelData.markModify();
                }
            }
        }
    }
}
