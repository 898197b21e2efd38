/*
 * Gates the ask-a-doctor action, routing a click to login, to profile completion or to the
 * question form, depending on user state held by the hosting AskDoctorMainActivity.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 提问的监听器
 */
class AskDoctorClickListener implements View.OnClickListener {
    /**
     * Host activity that supplies user state, resources and the entry point to the question form.
     */
    final AskDoctorMainActivity activity;

    AskDoctorClickListener(AskDoctorMainActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: isTempUser true shows the login dialog; health info below
        // 30.000002 shows a toast and opens 2206; else asking proceeds.
        if (activity.isTempUser()) {
            NetworkUtils.showLoginDialog(activity, activity.getResources().getString(
                    R.string.ask_doctor_reply_tips));
        } else if (NetworkUtils.getHealthInfoPercent(activity) <
                30.000002F) {
            ToastUtils.ToastMessage(activity, activity.getResources().getString(
                    R.string.ask_doctor_data_completion_not_enough_2));
            ActivityLauncher.getInstance(activity.getBaseContext()).showActivity(
                    2206);
        } else {
            // The analytics event is logged only for clicks that pass both checks, so it counts
            // only clicks that reach the question form.
            MobclickAgent.onEvent(activity.getBaseContext(), "c54");
            activity.openAskQuestion();
        }
    }
}
