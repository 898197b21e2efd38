package com.mirelor.main.ui;

import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * Opens the service terms page, which holds the privacy policy.
 */
class PrivacyPolicyListener implements View.OnClickListener {
    final FlashActivity activity;

    PrivacyPolicyListener(FlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityLauncher.getInstance(activity).showActivity(1005);
    }
}
