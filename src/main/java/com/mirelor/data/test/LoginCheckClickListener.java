/*
 * Before opening screen 12004, requires both a network connection and a signed-in user. Temporary
 * or missing users are sent to screen 2201 with a prompt instead.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

class LoginCheckClickListener implements View.OnClickListener {
    final TestActivity activity;

    LoginCheckClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            MobclickAgent.onEvent(activity.getBaseContext(), "c217");

            // A temporary user counts as not logged in, the same as having no user at all.
            if(activity.appContext.getActiveUser() == null || activity.appContext.getActiveUser().isTemp()){
                ToastUtils.ToastMessage(activity.getBaseContext(),activity.getResources().getString(R.string.user_no_login_tip));
                ActivityLauncher.getInstance(activity).showActivity(2201);

            }else {
                ActivityLauncher.getInstance(activity).showActivity(12004);
            }
        }else{
            // Without a network connection nothing is launched and no analytics event is sent.
            ToastUtils.ToastMessage(activity.getBaseContext(),activity.getResources().getString(R.string.network_not_connected_tips));
        }
    }
}
