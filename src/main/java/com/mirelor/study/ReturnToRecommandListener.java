/*
 * Click handler for the back-to-recommend control that StudyFragment.updateCommonBar installs when
 * selectedPage is not 0. It moves the tab indicator to page 0, the recommend tab.
 */
package com.mirelor.study;

import android.view.View;

class ReturnToRecommandListener implements View.OnClickListener {
    final StudyFragment studyFragment;

    ReturnToRecommandListener(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void onClick(View v) {
        if (studyFragment.tabIndicator != null) {
            studyFragment.tabIndicator.setCurrentItem(0);
        }
    }
}
