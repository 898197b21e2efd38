package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * An OnClickListener that opens activity 10006 when the network is connected,
 * otherwise shows a network error.
 */
class AskDoctorMainClickListener implements View.OnClickListener {

    private final AskDoctorMainActivity activity;

    /**
     * The constructor, to make the parent's instance synchronous
     *
     * @param activity the parent class's instance
     */
    AskDoctorMainClickListener(AskDoctorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no connection only a toast appears. The analytics event and navigation happen only
        // when connected.
        if (NetworkUtils.isNetworkConnected(activity)) {
            MobclickAgent.onEvent(activity.getBaseContext(), "c57");
            ActivityRouter.getInstance(activity.getBaseContext()).showActivity(10006);
        } else {
            ToastUtils.ToastMessage(activity, activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
