/*
 * Click handler for the guide's skip text. It logs an analytics event, opens the main target with
 * code 12000, marks the guide as shown and finishes the host activity.
 */
package com.mirelor.main.ui.guard;

import android.app.Activity;
import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.umeng.analytics.MobclickAgent;

class SkipGuideListener implements View.OnClickListener {
    final GuardFragment fragment;
    final Activity activity;

    SkipGuideListener(GuardFragment guardFragment, Activity activity) {
        this.fragment = guardFragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "c185");
        ActivityLauncher.getInstance(activity).showActivity("main",
                12000);
        this.fragment.markGuardShown(activity);
        // Finishing after the launch removes the guide from the back stack, so pressing back on
        // the next screen does not return to it.
        activity.finish();
    }
}
