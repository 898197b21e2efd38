/*
 * Click handler installed by StudyPageChangeListener when a page above 0 is selected. It reaches
 * the fragment through that listener and moves the tab indicator back to page 0, the recommend
 * tab.
 */
package com.mirelor.study;

import android.view.View;

class ScrollToRecommandListener implements View.OnClickListener {
    final StudyPageChangeListener pageListener;

    ScrollToRecommandListener(StudyPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onClick(View v) {
        if (pageListener.studyFragment.tabIndicator != null) {
            pageListener.studyFragment.tabIndicator.setCurrentItem(0);
        }
    }
}
