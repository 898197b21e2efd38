/*
 * Click handler for the guide's login button. It logs an analytics event, opens the user target
 * with code 2201 and guard_login set to true, then marks the guide as shown; the host activity is
 * left open.
 */
package com.mirelor.main.ui.guard;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.umeng.analytics.MobclickAgent;

class LoginClickListener implements View.OnClickListener {
    final GuardFragment fragment;
    final Activity activity;

    LoginClickListener(GuardFragment guardFragment, Activity activity) {
        this.fragment = guardFragment;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "c187");

        Bundle bundle = new Bundle();
        bundle.putBoolean("guard_login", true);
        ActivityLauncher.getInstance(activity).showActivity(
                "user",
                2201,
                bundle);
        fragment.markGuardShown(activity);
    }
}
