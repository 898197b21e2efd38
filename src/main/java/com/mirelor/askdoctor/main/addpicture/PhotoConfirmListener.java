/*
 * Makes the activity's edited lists and count the shared ImageUtils state, by reference rather
 * than by copy. It then deletes the saved files of the pictures removed on this screen and
 * finishes.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.view.View;

/**
 * 确定：保留此页删除后剩下的图片
 */
class PhotoConfirmListener implements View.OnClickListener {
    final PhotoActivity activity;

    PhotoConfirmListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ImageUtils.bmp = activity.bitmaps;
        ImageUtils.drr = activity.imagePaths;
        ImageUtils.max = activity.maxCount;
        for (String name : activity.paths) {
            FileUtils.delFile(name);
        }
        activity.finish();
    }
}
