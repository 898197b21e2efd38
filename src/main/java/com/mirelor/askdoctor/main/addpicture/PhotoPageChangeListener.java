/*
 * Keeps PhotoActivity.position equal to the selected page, which PhotoDeleteListener reads to pick
 * the picture to delete. Scrolling and state changes are ignored, so position keeps its initial
 * value until a page is selected.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.support.v4.view.ViewPager;

/**
 * 记录当前显示的图片位置
 */
class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {
    final PhotoActivity activity;

    PhotoPageChangeListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.position = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
