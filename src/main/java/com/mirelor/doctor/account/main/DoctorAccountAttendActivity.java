/*
 * Shows the meetings the active user has signed up for in a pull-to-refresh list. onCreate wires
 * the refresh and item-click listeners and starts refreshing only when the network is up.
 * loadAttendMeetings sends a paged Volley request, and AttendListCallback receives the result. The
 * requesting flag keeps a second request from being sent while one is pending. onDestroy cancels
 * any request still queued under the list URL.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.MeetingListAdapter;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我参加的活动
 */
public class DoctorAccountAttendActivity extends BaseActivity {
	final static String TAG = "DoctorAccountAttendActivity";

	RelativeLayout noAttendLayout;
	PullToRefreshListView attendListView;

	MeetingListAdapter adapter;

	List<MeetingModel> meetings;

	/**
	 * Set once a request is sent; while it stays true, loadAttendMeetings returns at once, so the
	 * response handling has to clear it.
	 */
	boolean requesting;

	private final static int PAGE_NUM = 10;

	/**
	 * Zero-based count of pages already loaded; the server gets page + 1.
	 */
	int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_attend);

		setTitle(R.string.doctor_account_my_attend_meeting);
		
		noAttendLayout = (RelativeLayout) findViewById(R.id.rl_doctor_no_attend);
		attendListView = (PullToRefreshListView) findViewById(R.id.ptrlv_doctor_attend_meeting);
		// The empty-state layout stays hidden until results show there are no meetings.
		noAttendLayout.setVisibility(View.INVISIBLE);
		attendListView.setVisibility(View.VISIBLE);

		meetings = new ArrayList<MeetingModel>();
		attendListView.setOnRefreshListener(new AttendRefreshListener(this));
		attendListView.setOnItemClickListener(new AttendItemClickListener(this));
		if(NetworkUtils.isNetworkConnected(this)) {
			// Without a network, only a toast is shown and no load is started here.
			attendListView.setRefreshing();
		} else {
			ToastUtils.ToastMessage(DoctorAccountAttendActivity.this,
					getResources().getString(R.string.network_not_connected_tips));
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling by URL keeps a late response from reaching this destroyed activity.
        VolleyNetClient.getClient(this).cancelRequest(AccountUrls.URL_DOCTOR_GET_MY_ATTEND);
    }

    /**
	 * 获取报名活动列表
	 */
	final void loadAttendMeetings(boolean first) {
		if (requesting)
			return;
		AppContext context = (AppContext) getApplicationContext();
		User u = context.getActiveUser();
		if (u != null) {
			// Temporary users get no request, and requesting stays false.
			if (u.isTemp()) {
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("class", "2");
			params.put("token", u.getAccessToken());
			params.put("num", String.valueOf(PAGE_NUM));
			// A first load resets paging, so the request asks for page 1 with num 10; otherwise,
			// after two loaded pages (page = 2), it asks for page 3.
			if (first)
				page = 0;
			params.put("page", String.valueOf(page + 1));
			VolleyNetClient.getClient(context).requestJsonData(
					AccountUrls.URL_DOCTOR_GET_MY_ATTEND, params,
					new AttendListCallback(this, context));
			requesting = true;
		}
	}
}
