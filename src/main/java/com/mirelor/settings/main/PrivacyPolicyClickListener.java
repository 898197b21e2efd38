package com.mirelor.settings.main;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * Opens the service terms page, which holds the privacy policy.
 */
class PrivacyPolicyClickListener implements View.OnClickListener {

    final SettingsAboutMirelor activity;

    PrivacyPolicyClickListener(SettingsAboutMirelor activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.getInstance(activity.getApplicationContext()).showActivity(1005);
    }
}
