/*
 * Click listener for the gallery's back control; any click finishes the gallery activity.
 */
package com.mirelor.user.main;

import android.view.View;

class GalleryBackClickListener implements View.OnClickListener {
    final GalleryActivity activity;

    GalleryBackClickListener(GalleryActivity gallery){
        activity = gallery;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
