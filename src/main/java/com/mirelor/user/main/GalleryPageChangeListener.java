/*
 * Stores the gallery's selected page in currentIndex, which GalleryDeleteClickListener reads; the
 * other two callbacks do nothing.
 */
package com.mirelor.user.main;

class GalleryPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final GalleryActivity activity;

    GalleryPageChangeListener(GalleryActivity gallery){
        activity = gallery;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        if (activity.isOtherUser) {
            // Shows a one-based counter; for example, index 2 of 5 reads "3/5". It is updated only
            // when isOtherUser is set.
            activity.pageIndicator.setText((activity.currentIndex + 1) + "/" + activity.totalCount);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
