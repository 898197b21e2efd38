/*
 * Shares the meeting from a DocMeetingActivity when tapped and uses the activity's meeting and
 * webView fields. It needs a network connection; without one it only shows a toast.
 */
package com.mirelor.doctor.meeting.main;

import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

class ShareClickListener implements View.OnClickListener {
	final DocMeetingActivity activity;

	ShareClickListener(DocMeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
			ShareManager shareManager = new ShareManager(activity, activity.webView);
			String thumb;// 缩略图
			// The image is the thumbnail URL, then the banner URL, skipping empty values and the
			// literal "null".
			if (!TextUtils.isEmpty(activity.meeting.getThumb_url()) && !activity.meeting.getThumb_url().equals("null")) {
				thumb = activity.meeting.getThumb_url();
			} else if (!TextUtils.isEmpty(activity.meeting.getBanner_url()) && !activity.meeting.getBanner_url().equals("null")) {
				thumb = activity.meeting.getBanner_url();
			} else {
				// With no usable image, the overload without a thumbnail is used and the method
				// returns before the image overload below.
				shareManager.setShareContent(null, activity.meeting.getSubject(), activity.meeting
						.getUrl(), activity.meeting.getBrief());
				return;
			}
			shareManager.setShareContent(null, thumb, activity.meeting.getSubject(), activity.meeting.getUrl(), activity.meeting.getBrief());
		} else {
			ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
		}
	}
}
