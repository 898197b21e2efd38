/*
 * Handles the pass button on the authentication screen. It records an analytics event, then asks
 * ActivityLauncher to show target 15000 with FLAG_ACTIVITY_CLEAR_TOP, the same call used after a
 * login-origin submit, and saves nothing.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.UiIdentifiers;
import com.umeng.analytics.MobclickAgent;

    class PassClickListener implements View.OnClickListener {
        final DoctorAccountAuthenticationActivity activity;

        PassClickListener(DoctorAccountAuthenticationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(activity.hostActivity, UiIdentifiers.Authentication_Pass);

            ActivityLauncher
                    .getInstance(activity.hostActivity)
                    .showActivity(
                            15000,
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
