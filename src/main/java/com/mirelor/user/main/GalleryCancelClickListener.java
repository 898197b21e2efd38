/*
 * Click listener for the gallery's cancel control; like back, it simply finishes the gallery
 * activity.
 */
package com.mirelor.user.main;

import android.view.View;

class GalleryCancelClickListener implements View.OnClickListener {
    final GalleryActivity activity;

    GalleryCancelClickListener(GalleryActivity gallery){
        activity = gallery;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
