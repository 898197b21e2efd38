/*
 * Shows the doctor meeting list with an optional image carousel as the list header. When the view
 * is first built, onCreateView loads the cached first page, then starts a refresh once per process
 * if the network is up. requestMeetings sends a signed, paged request and sets loading.
 * MeetingListCallback then clears loading, advances pageNumber and rebuilds or extends meetings,
 * adapter, rollPager and topView. Opening a meeting marks it read, and onResume redraws the list
 * so its unread tags update.
 */
package com.mirelor.doctor.meeting.main;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.information.api.InformationApi;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.meeting.adapter.MeetingListAdapter;
import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.doctor.meeting.bean.MeetingResponse;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.treasure.view.RollViewPager;
import com.mirelor.user.db.bean.User;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMeetingFragment extends DNUFragmentBase {

	final String TAG = getClass().getSimpleName();

	View topView; // PullToRefreshListView的HeaderView
	PullToRefreshListView listView; // PullToRefreshListView实例

	DiskCacheManager cacheManager; // 缓存操作对象
	/**
	 * Static, so it is shared by all instances; MeetingListCallback sets it after the first server
	 * reply.
	 */
	static boolean hasLoad;
	/**
	 * Blocks overlapping requests; set in requestMeetings and cleared by both callback paths.
	 */
	boolean loading; // 是否正在加载
	/**
	 * Number of pages loaded so far; 0 means none, so the next request asks for page 1.
	 */
	int pageNumber = 0; // 显示的页码

	MeetingListAdapter adapter; // PullToRefreshListView的Adapter对象
	List<MeetingModel> meetings; // 列表提供的数据

	private View rootView; // 主View
	private RelativeLayout failedView;
	private LinearLayout topPagerContainer;
	private List<View> dotViews;
	RollViewPager rollPager; // 轮播

	private LinearLayout dotsLayout;

	public static final int MAIN_FRAGMENT_INDEX = 3;
	public final static String FROM = "from";

	/*
	 * 加载显示在Fragment上的数据
	 */
	private void loadCachedMeetings() {

		FragmentActivity activity = getActivity();
		if(activity == null){
			return;
		}

		// 尝试从缓存中加载数据
		String treasureData = this.cacheManager.readCacheString(CacheType.Meeting_Data);
		// The cache holds the data object of the last page-1 reply written by MeetingListCallback.
		if (treasureData != null && !treasureData.equals("")) {
			try {
				MeetingResponse response = MeetingResponse.fromObject(new JSONObject(treasureData));
				if (response != null) {
					// 如果有轮播，就显示轮播
					if (response.getCarouselMeetingList() != null
							&& response.getCarouselMeetingList().size() > 0) {
						setupCarousel(response.getCarouselMeetingList());
					}
					// 此处表示如果没有轮播数据,把RollViewPager置为空
					else {
						// Without a carousel, topView is dropped so the adapter is built with no
						// header row.
						rollPager = null;
						topView = null;
					}
					this.meetings = response.getMeetingList();

					// 构建Adapter
					if (this.adapter == null) {
						this.adapter = new MeetingListAdapter(getActivity(),
								this.meetings, topView);
					}
					this.listView.setAdapter(this.adapter);
				}
			} catch (JSONException e) {
				Logger.printThrowable(e);
			}
		}


		// 检查网络，判断是否需要刷新
		if (NetworkUtils.isNetworkConnected(activity)) {
			// Auto-refresh happens only until some reply has arrived in this process.
			if (!hasLoad) {
				listView.setRefreshing();
			}
		} else {
			ToastUtils.ToastMessage(
					activity,
					getResources().getString(
							R.string.network_not_connected_tips));
		}
	}

	/**
	 * 增加指示图
	 */
	private void addDots(int count) {
		dotViews = new ArrayList<View>();
		// The old dots are cleared before the activity check, so a detached fragment ends with no
		// dots and an empty dotViews.
		dotsLayout.removeAllViews();

		if(getActivity() == null){
			return;
		}

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					NetworkUtils.dip2px(getActivity(), 7.5f),
					NetworkUtils.dip2px(getActivity(), 7.5f));
			View view = new View(getActivity());
			// Size is set in dp, while these margins are raw pixels.
			params.setMargins(7, 0, 8, 0);
			view.setLayoutParams(params);
			// The first dot starts as the focused one, matching the carousel's first page.
			view.setBackgroundResource(i == 0 ? R.drawable.point_focused
					: R.drawable.point_normal);
			dotViews.add(view);
			dotsLayout.addView(view);
		}
	}

	/**
	 * 设置轮播
	 */
	void setupCarousel(List<MeetingModel> carouseList) {
		List<String> imageUrlList = new ArrayList<String>();
		List<String> titleList = new ArrayList<String>();
		// Image URLs and titles are collected in the same order, so index i of each refers to the
		// same meeting.
		for (MeetingModel message : carouseList) {
			imageUrlList.add(message.getBanner_url());
			titleList.add(message.getSubject());
		}
		addDots(carouseList.size());

		if(getActivity() == null){
			return;
		}

		// 设置轮播
		rollPager = new RollViewPager(getActivity(), dotViews,
				new MeetingCarouselClickListener(this, carouseList));
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		rollPager.setimageUrlList(imageUrlList, titleList);
		rollPager.startRoll();
		// Replaces any earlier carousel, so repeated page-1 loads leave only one pager.
		topPagerContainer.removeAllViews();
		topPagerContainer.addView(rollPager, mParams);
	}

	/**
	 * 重置标题栏显示元素
	 */
	private void resetTitleBar() {
		BaseActivity mainAct = (BaseActivity) getActivity();
		if (mainAct != null) {
			mainAct.clearLeftIcon();
			mainAct.clearRightIcon();
			mainAct.setTitle(R.string.doctor_meeting_title);
		}
	}

	/**
	 * 向服务器请求会议列表
	 */
	final void requestMeetings(boolean pullUp) {
		if (loading) {
			return; // 正在加载时不再处理
		}

		AppContext appContext = (AppContext) getActivity().getApplicationContext();
		User user = appContext.getActiveUser();

		// With no active user, no request is sent and loading stays false.
		if (user == null) {
			return;
		}

		// Unix time in seconds.
		String ctimestamp = 
				String.valueOf(System.currentTimeMillis() / 1000); // 当前时间戳

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("timeStamp", ctimestamp);
		params.put("num", String.valueOf(10)); // 每页固定请求10条记录
		// True starts again from page 1; false asks for the page after the last one loaded.
		if (pullUp) {
			pageNumber = 0; // 重新加载，将pageNumber值设置为0
		}
		params.put("page", String.valueOf(pageNumber + 1));
		// Example: pageNumber 2 signs timestamp + the fixed string + "3" + "10", and MD5 of that
		// goes in sign.
		String newLocal = ctimestamp + "YOUR_SIGN_SECRET" + String.valueOf(pageNumber + 1) + String.valueOf(10);
		params.put("sign", StringUtils.MD5(newLocal));

		// 通过客户端发送请求
		VolleyNetClient.getClient(appContext).requestJsonData(
				InformationApi.GET_MEETING_LIST, params,
				new MeetingListCallback(this));
		// Set after the request is handed to the client; MeetingListCallback resets it on success
		// and on error.
		loading = true;
	}

	/**
	 * Opens a meeting's page and marks it read for the active user.
	 */
	final void openMeeting(MeetingModel meeting) {
		if (getActivity() == null) {
			return;
		}
		User user = ((AppContext) getActivity().getApplicationContext()).getActiveUser();
		// Only activated users get a read flag, which matches the adapter's rule for showing the
		// unread tag.
		if (user != null && user.isActived()) {
			AppSettings.getInstance(getActivity()).setMeetingIsRead(meeting.getId(), user.getSn(), true);
		}
		android.content.Intent intent = new android.content.Intent(getActivity(), DocMeetingActivity.class);
		intent.putExtra("bean", meeting);
		// DocMeetingActivity sets its title only when FROM is present.
		intent.putExtra(FROM, TAG);
		startActivity(intent);
	}

	private void clearMeetingBadge() {
		// Turns off the stored red-dot flag and clears the badge on main tab 3.
		AppSettings.getInstance(getActivity()).setMeetRedShow(false);
		DoctorMainActivity mainAct = (DoctorMainActivity) getActivity();
		if (mainAct != null)
			mainAct.setBadgeCount(MAIN_FRAGMENT_INDEX, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("LGY", "onCreateView");
		// The root view and its children are built once and reused on later onCreateView calls.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.doctor_meeting_main_fragment, null);
			failedView = (RelativeLayout) rootView.findViewById(R.id.rl_doc_meeting_failed);
			failedView.setVisibility(View.INVISIBLE);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.ptrlv_doctor_meeting);
			FragmentActivity activity = getActivity();
			if(activity == null){
				return null;
			}
			cacheManager = DiskCacheManager.getInstance(getActivity());

			meetings = new ArrayList<MeetingModel>();
			topView = LayoutInflater.from(getActivity()).inflate(R.layout.treasure_top_view,null);
			topPagerContainer = (LinearLayout) topView.findViewById(R.id.top_viewpager);
			
			dotsLayout = (LinearLayout) topView.findViewById(R.id.dots_ll);

			// 设置下拉刷新
			listView.setOnRefreshListener(new RefreshListener(this));
			// 设置点击事件
			listView.setOnItemClickListener(new ItemClickListener(this));


			// Runs only when the root is first built, so cached data and the auto-refresh check
			// happen once per fragment instance.
			loadCachedMeetings();
		}
		// 缓存的rootView需要判断是否已被加在Parent， 如果有则需要移除
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused root may still be attached to an old parent and must be detached before it is
		// returned.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		if (rollPager != null) {
			// Stops automatic carousel paging while the fragment is not visible.
			rollPager.cancelScroll();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("LGY", "onResume");

		resetTitleBar();
		clearMeetingBadge();
		if (adapter != null)
			adapter.notifyDataSetChanged();

		if (rollPager != null)
			rollPager.startRoll();
	}
}
