/*
 * Deletes the picture on screen, picking it from picInfos by currentIndex, which
 * GalleryPageChangeListener keeps up to date.
 */
package com.mirelor.user.main;

import android.view.View;

class GalleryDeleteClickListener implements View.OnClickListener {
    final GalleryActivity activity;

    GalleryDeleteClickListener(GalleryActivity gallery){
        activity = gallery;
    }

    @Override
    public void onClick(View v) {
        activity.deletePic(activity.picInfos.get(activity.currentIndex));
    }
}
