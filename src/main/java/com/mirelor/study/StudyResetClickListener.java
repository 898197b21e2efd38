/*
 * Click handler set by StudyFragment.updateCommonBar on the recommend tab while the host's tab
 * widget is GONE. It calls resetShowStudy on a MainActivity host and does nothing under any other
 * host.
 */
package com.mirelor.study;

import android.view.View;

import com.mirelor.main.ui.MainActivity;

class StudyResetClickListener implements View.OnClickListener {
    final StudyFragment studyFragment;

    StudyResetClickListener(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void onClick(View v) {
        if (studyFragment.getActivity() instanceof MainActivity)
            ((MainActivity) studyFragment.getActivity()).resetShowStudy();
    }
}
