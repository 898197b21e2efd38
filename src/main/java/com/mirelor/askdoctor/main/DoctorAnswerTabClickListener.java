/*
 * Forwards any click to QuestionDetailActivity.switchToDoctorAnswer, ignoring which view was
 * clicked, so one instance can serve several views.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

/**
 * 切换到医师回复tab
 */
class DoctorAnswerTabClickListener implements View.OnClickListener {
    final QuestionDetailActivity activity;

    DoctorAnswerTabClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.switchToDoctorAnswer();
    }
}
