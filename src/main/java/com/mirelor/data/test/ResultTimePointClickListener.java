/*
 * Creates a TimePointPopup preselected with the activity's time point and the current time point
 * for the active user's sn. It stores the popup in activity.commonDialog and attaches
 * ResultTimePointSelectedListener to handle the choice. With no active user, it only logs the
 * analytics event and creates no popup.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.common.ui.views.TimePointPopup;
import com.mirelor.reminder.timepoint.TimePointResolver;
import com.umeng.analytics.MobclickAgent;

class ResultTimePointClickListener implements View.OnClickListener {
    final TestResultActivity activity;
    ResultTimePointClickListener(TestResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        MobclickAgent.onEvent(activity.getBaseContext(),"c216");

        if (activity.appContext.getActiveUser() != null) {
            activity.commonDialog = new TimePointPopup(activity, activity.timePoint,
                    TimePointResolver.getCurrentTimePoint(activity, activity.appContext.getActiveUser().getSn()),
                    activity.appContext.getActiveUser().getSn(), false, 0L);
            activity.commonDialog.setSelectedListener(new ResultTimePointSelectedListener(this));
        }
    }
}
