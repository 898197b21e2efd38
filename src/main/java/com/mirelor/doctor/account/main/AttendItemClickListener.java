/*
 * Handles a tap on the attended-meetings list by opening DocMeetingActivity for the tapped row,
 * with the row's MeetingModel passed as the "bean" extra.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.doctor.meeting.main.DocMeetingActivity;

/**
 * Opens the tapped meeting's page.
 */
class AttendItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorAccountAttendActivity activity;

    AttendItemClickListener(DoctorAccountAttendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the list's adapter, and any item that is not a MeetingModel, null
        // included, is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof MeetingModel) {
            Intent intent = new Intent(activity, DocMeetingActivity.class);
            intent.putExtra("bean", (MeetingModel) item);
            activity.startActivity(intent);
        }
    }
}
