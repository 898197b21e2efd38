/*
 * Click handler set by StudyPageChangeListener when tab 0 is selected while the host's tab widget
 * is not visible. It reaches the fragment through that listener and calls resetShowStudy on a
 * MainActivity host, and otherwise does nothing.
 */
package com.mirelor.study;

import android.view.View;

import com.mirelor.main.ui.MainActivity;

class TabResetClickListener implements View.OnClickListener {
    final StudyPageChangeListener pageListener;

    TabResetClickListener(StudyPageChangeListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onClick(View v) {
        if (pageListener.studyFragment.getActivity() instanceof MainActivity)
            ((MainActivity) pageListener.studyFragment.getActivity()).resetShowStudy();
    }
}
