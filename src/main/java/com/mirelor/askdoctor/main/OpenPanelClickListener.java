/*
 * On click, switches the detail screen to the comment list and sets the header background to
 * white.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;

class OpenPanelClickListener implements View.OnClickListener {
    final QuestionDetailActivity activity;

    OpenPanelClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        activity.switchToComments();
        activity.headerView.setBackgroundColor(activity.getResources().getColor(R.color.RGB_FFFFFF));
    }
}
