/*
 * Routes list taps to the fragment: the tapped row's item is looked up by position and, if it is a
 * MeetingModel, passed to fragment.openMeeting.
 */
package com.mirelor.doctor.meeting.main;

import android.view.View;
import android.widget.AdapterView;

import com.mirelor.doctor.meeting.bean.MeetingModel;

/**
 * Opens the tapped meeting; the carousel header row is not a meeting.
 */
class ItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorMeetingFragment fragment;

    ItemClickListener(DoctorMeetingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The instanceof check also rejects null, so a row without a meeting item does nothing.
        if (item instanceof MeetingModel) {
            fragment.openMeeting((MeetingModel) item);
        }
    }
}
