package com.mirelor.data.Statistic;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * Opens the user's profile (1001) so that the missing information can be filled in.
 */
class CompleteInfoListener implements View.OnClickListener {
    final DataSettingsActivity activity;

    CompleteInfoListener(DataSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.getInstance(activity).showActivity(1001);
    }
}
