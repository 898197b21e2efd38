/*
 * On click, asks the shared ActivityLauncher, obtained with the experience screen's context, to
 * open the screen registered under id 2214.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

class ExperienceClickListener implements View.OnClickListener {
    private final UserExperience activity;

    ExperienceClickListener(UserExperience activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.getInstance(activity.context).showActivity(2214);
    }
}
