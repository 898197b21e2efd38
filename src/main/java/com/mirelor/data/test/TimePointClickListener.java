/*
 * Click handler on the comparison screen for changing the time point. It logs an analytics event
 * and, only when there is an active user, builds a TimePointPopup from the activity's current time
 * point and the resolver's point for now. It then stores the popup in the activity and attaches a
 * TimePointSelectedHandler.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.reminder.timepoint.TimePointResolver;
import com.umeng.analytics.MobclickAgent;

class TimePointClickListener implements View.OnClickListener {
    final TestCompareActivity activity;
    TimePointClickListener(TestCompareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(), "c216");
        if(activity.appContext.getActiveUser() != null){
            activity.commonDialog = new TimePointPopup(activity, activity.timePoint,
                    TimePointResolver.getCurrentTimePoint(activity, activity.appContext.getActiveUser().getSn()),
                    activity.appContext.getActiveUser().getSn(), false, 0l);
            activity.commonDialog.setSelectedListener(new TimePointSelectedHandler(this));
        }
    }
}
