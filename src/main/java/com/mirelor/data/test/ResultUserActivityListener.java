/*
 * Result-screen copy of CompareUserActivityListener. A missing or temporary user is sent to id
 * 2201 without an analytics event, while any other user logs one event and goes to id 1001.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.umeng.analytics.MobclickAgent;

class ResultUserActivityListener implements View.OnClickListener {
    final TestResultActivity activity;
    ResultUserActivityListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppContext appContext = (AppContext) activity.getApplicationContext();
        // 没有用户或是临时用户
        if (appContext.getActiveUser() == null || appContext.getActiveUser().isTemp()) {
            ActivityLauncher.getInstance(activity).showActivity(2201);
            return;
        }

        MobclickAgent.onEvent(activity.getBaseContext(),"c227");

        ActivityLauncher.getInstance(activity).showActivity(1001);
    }
}
