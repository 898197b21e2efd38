/*
 * Turns a carousel page tap into opening that page's meeting, using the page position as an index
 * into the meetings list given at construction.
 */
package com.mirelor.doctor.meeting.main;

import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.treasure.view.RollViewPager;

import java.util.List;

/**
 * Opens the meeting behind a carousel page.
 */
class MeetingCarouselClickListener implements RollViewPager.PagerClickListener {
    final DoctorMeetingFragment fragment;
    final List<MeetingModel> meetings;

    MeetingCarouselClickListener(DoctorMeetingFragment fragment, List<MeetingModel> meetings) {
        this.fragment = fragment;
        this.meetings = meetings;
    }

    @Override
    public void pagerClick(int position) {
        // The position must be within meetings, so the carousel's pages and this list must stay in
        // step.
        fragment.openMeeting(meetings.get(position));
    }
}
