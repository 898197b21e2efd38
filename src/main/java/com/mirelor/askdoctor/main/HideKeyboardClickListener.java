/*
 * On click, switches the detail screen to the doctor-answer list and sets the header background to
 * white.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;

class HideKeyboardClickListener implements View.OnClickListener {
    final QuestionDetailActivity activity;

    HideKeyboardClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.switchToDoctorAnswer();
        activity.headerView.setBackgroundColor(activity.getResources().getColor(R.color.RGB_FFFFFF));
    }
}
