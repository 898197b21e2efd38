package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * An {@link android.view.View.OnClickListener}'s implementation, it will deal with the click action for the
 * myQuestion button in the {@link com.mirelor.askdoctor.main.AskDoctorMainActivity}.
 */
class MyQuestionClickListener implements View.OnClickListener {

    private final AskDoctorMainActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.AskDoctorMainActivity} instance
     * synchronous
     *
     * @param activity_ the {@link com.mirelor.askdoctor.main.AskDoctorMainActivity} instance
     */
    MyQuestionClickListener(AskDoctorMainActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onClick(View v) {
        // A true result stops here with the login dialog. The red dot and the stored click time
        // stay unchanged.
        if (activity.isTempUser()) {
            NetworkUtils.showLoginDialog(activity, activity.getResources().getString(R.string.ask_doctor_reply_tips));
            return;
        }

        // set the red dot gone
        activity.setRightIconShowRedPoint(false);
        // update 'my question last click time' when myQuestion button be clicked.
        if (activity.lastClickTime > AppSettings.getInstance(activity).getMyQuestionLastClick(activity.getUserSn())) {
            // The stored per-user last-click time only moves forward. An older lastClickTime never
            // replaces a newer stored value.
            AppSettings.getInstance(activity).setMyQuestionLastClick(activity.getUserSn(), activity.lastClickTime);
        }

        // The event and navigation come after the red dot is cleared and the time is saved.
        MobclickAgent.onEvent(activity.getBaseContext(), "c59");
        ActivityRouter.getInstance(activity.getBaseContext()).showActivity(10001);
    }
}
