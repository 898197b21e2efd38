/*
 * Handles the search icon on the common bar. It logs analytics event "c99" through MobclickAgent,
 * then asks the StudyActivityModule router to open the activity registered under 23001,
 * StudySearchActivity.
 */
package com.mirelor.study;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SearchClickListener implements View.OnClickListener {
    final StudyFragment studyFragment;

    SearchClickListener(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(studyFragment.getActivity(), "c99");
        StudyActivityModule.getInstance(studyFragment.activity).showActivity(23001);
    }
}
