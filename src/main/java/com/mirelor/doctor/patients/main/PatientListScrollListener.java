/*
 * Tracks the patient list's scroll position and scroll state in fields of the fragment;
 * PatientListHandler also reads lastScrollState.
 */
package com.mirelor.doctor.patients.main;

import android.widget.AbsListView;

/**
 * a listener for ListView Scroll.
 *
 */
class PatientListScrollListener implements AbsListView.OnScrollListener {
    final DoctorPatientsListFragment fragment;

    PatientListScrollListener(DoctorPatientsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // scrollPosition updates only while the last scroll state is not idle (0).
        if (fragment.lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            fragment.scrollPosition = firstVisibleItem;
        }

        // refreshIndex and patientCount follow every scroll callback; for example, rows 5 to 12
        // visible give 5 and 8.
        fragment.refreshIndex = firstVisibleItem;
        fragment.patientCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {

        fragment.lastScrollState = state;

        if (fragment.lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Stopping posts message 7682 half a second later. The state is stored first, so the
            // handler compares against the latest value.
            fragment.handler.sendEmptyMessageDelayed(7682, 500);
        }
    }

}
