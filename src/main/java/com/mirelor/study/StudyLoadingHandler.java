/*
 * Toggles the fragment's loading layout from message codes: what 0 makes it VISIBLE, what 1 makes
 * it INVISIBLE, and any other what is ignored. Both cases skip the change while loadingLayout is
 * null, which it is until bindViews runs.
 */
package com.mirelor.study;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class StudyLoadingHandler extends Handler {
    final StudyFragment studyFragment;

    StudyLoadingHandler(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            case 0:
                if(studyFragment.loadingLayout!= null){
                    studyFragment.loadingLayout.setVisibility(View.VISIBLE);
                }
                return;

            case 1:
                if(studyFragment.loadingLayout!= null){
                    // INVISIBLE rather than GONE keeps the layout's space in the parent.
                    studyFragment.loadingLayout.setVisibility(View.INVISIBLE);
                }
                return;
        }
    }
}
