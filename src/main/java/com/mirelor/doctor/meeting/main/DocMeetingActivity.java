/*
 * Shows one meeting's page in the inherited web view. The meeting comes in as the parcelable
 * "bean" extra, and the title bar gets a share icon wired to ShareClickListener.
 */
package com.mirelor.doctor.meeting.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.doctor.information.main.WebBaseActivity;
import com.mirelor.doctor.meeting.bean.MeetingModel;

public class DocMeetingActivity extends WebBaseActivity {

	private Bundle extras; // 传递过来的参数
	private String fromSource; // 来源
	MeetingModel meeting; // 传递过来的会议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		extras = this.getIntent().getExtras();
		// The intent must carry extras with the "bean" meeting, since both are used without a null
		// check.
		meeting = (MeetingModel) extras.getParcelable("bean");
		fromSource = extras.getString(DoctorMeetingFragment.FROM);

		// DoctorMeetingFragment.openMeeting puts its TAG under FROM, so pages opened from the list
		// always get the meeting title.
		if (fromSource != null) {
			setTitle(R.string.doctor_meeting_title);
		}
		webView.loadUrl(meeting.getUrl());
		updateTitleBar();
	}

	/**
	 * 更新标题栏
	 */
	public void updateTitleBar() {
		// The listener reads this activity's meeting and webView fields when tapped.
		setRightIcon(R.string.icon_string_share, new ShareClickListener(this),
				true);
	}
}
