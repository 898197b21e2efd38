/*
 * Logs analytics event "c218" and opens screen 1003, the same two actions SettingsClickListener
 * performs.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.umeng.analytics.MobclickAgent;

class ProfileClickListener implements View.OnClickListener {
    final TestActivity activity;

    ProfileClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(), "c218");
        ActivityLauncher.getInstance(activity).showActivity(1003);
    }
}
