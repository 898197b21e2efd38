/*
 * Close listener made by the gallery's pager adapter; it finishes the activity reached through the
 * adapter's activity field.
 */
package com.mirelor.user.main;

import android.view.View;

class GalleryHeaderCloseListener implements View.OnClickListener {

    final GalleryActivity.GalleryPagerAdapter owner;

    GalleryHeaderCloseListener(GalleryActivity.GalleryPagerAdapter pager){
        owner = pager;
    }

    @Override
    public void onClick(View v) {
        owner.activity.finish();
    }
}
