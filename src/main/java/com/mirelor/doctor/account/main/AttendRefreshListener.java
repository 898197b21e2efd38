package com.mirelor.doctor.account.main;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the first page of attended meetings, pull up loads the next one.
 */
class AttendRefreshListener implements PullToRefreshBase.OnRefreshListener2<android.widget.ListView> {
    final DoctorAccountAttendActivity activity;

    AttendRefreshListener(DoctorAccountAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
        activity.loadAttendMeetings(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
        activity.loadAttendMeetings(false);
    }
}
