package com.mirelor.data.Statistic;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * Opens the login screen (2201) for a visitor or a temporary user.
 */
class LoginListener implements View.OnClickListener {
    final DataSettingsActivity activity;

    LoginListener(DataSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.getInstance(activity).showActivity(2201);
    }
}
