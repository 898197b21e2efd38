/*
 * Sets the preview's page hint to the one-based page over activity.count whenever a page is
 * selected; for example, index 0 of 3 shows "1/3". Scroll events are ignored, so the hint is
 * untouched until the first selection.
 */
package com.mirelor.askdoctor.main.addpicture;

import android.support.v4.view.ViewPager;

/**
 * 翻页时更新页码提示，如 "2/3"
 */
class PreviewPageChangeListener implements ViewPager.OnPageChangeListener {
    final QuestionDetailPicturePreview activity;

    PreviewPageChangeListener(QuestionDetailPicturePreview activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.pageHint.setText((position + 1) + "/" + activity.count);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
