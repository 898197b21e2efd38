package com.mirelor.doctor.meeting.main;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the first page of meetings, pull up loads the next one.
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DoctorMeetingFragment fragment;

    RefreshListener(DoctorMeetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestMeetings(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.requestMeetings(false);
    }
}
