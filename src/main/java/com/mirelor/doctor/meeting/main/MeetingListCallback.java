/*
 * Handles the meeting-list reply for DoctorMeetingFragment by writing directly to its fields. Both
 * paths end the refresh and clear loading. A non-empty list raises pageNumber: page 1 is cached
 * and replaces the list, the carousel and the adapter, and later pages are appended. It then turns
 * on pull-up loading.
 */
package com.mirelor.doctor.meeting.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.bean.CacheType;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.meeting.adapter.MeetingListAdapter;
import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.doctor.meeting.bean.MeetingResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class MeetingListCallback implements JsonResponseListener<JSONObject> {
	final DoctorMeetingFragment fragment;

	MeetingListCallback(DoctorMeetingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(String msg) {
		// 完成刷新
		fragment.loading = false;
		// loading is cleared before the detached check, so a later request can still start.
		fragment.listView.onRefreshComplete();

		if (fragment.getActivity() == null) {
			return;
		}
		ToastUtils.ToastMessage(fragment.getActivity(), msg);
	}

	@Override
	public void onSuccess(JSONObject obj) {
		// 完成刷新
		fragment.loading = false;
		fragment.listView.onRefreshComplete();
		// Set for any success call, even when status is not 200, which ends the fragment's
		// one-time auto-refresh.
		DoctorMeetingFragment.hasLoad = true;

		Log.i(fragment.TAG,obj.toString());
		if (fragment.getActivity() == null) {
			return;
		}
		// Any other status is dropped with no message.
		if (obj.optInt("status") == 200) {
			try {
				JSONObject data = new JSONObject(obj
						.optString("data"));
				// The literal text "[]" means an empty page, reported as no more data.
				if (!data.optString("list").equals("[]")) {
					MeetingResponse response = MeetingResponse
							.fromObject(data);
					for (MeetingModel meeting : response.getMeetingList()) {
						Log.i(fragment.TAG,meeting.getSubject());
					}

					// 调整页码
					fragment.pageNumber += 1;
					// 首页数据，则在缓存中写入内容
					if (fragment.pageNumber == 1) {
						// After pageNumber += 1, a value of 1 means this was page 1. Example: a
						// refresh resets pageNumber to 0, this reply makes it 1, and the data
						// object is cached for the next launch.
						fragment.cacheManager.writeCacheString(data.toString(),
								CacheType.Meeting_Data);
						// 如果有轮播数据，就显示轮播
						if (response.getCarouselMeetingList() != null
								&& response.getCarouselMeetingList().size() > 0) {
							fragment.setupCarousel(response
									.getCarouselMeetingList());
						}
						// 此处表示如果没有轮播数据,把RollViewPager置为空
						else {
							// No carousel means no header, matching what loadCachedMeetings does
							// with cached data.
							fragment.rollPager = null;
							fragment.topView = null;
						}
						// The same list object is cleared and refilled, so the fragment and the
						// new adapter share it.
						fragment.meetings.clear();
						fragment.meetings.addAll(response.getMeetingList());
						fragment.adapter = new MeetingListAdapter(
								fragment.getActivity(), fragment.meetings,
								fragment.topView);
						fragment.listView.setAdapter(fragment.adapter);
					} else {
						// A later page is appended to the list the current adapter already holds.
						fragment.meetings.addAll(response.getMeetingList());
						fragment.adapter.notifyDataSetChanged();
					}

					// 设置为可上拉的状态
					fragment.listView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					// Example: after pulling up past the last page, the server's "[]" leaves
					// pageNumber unchanged and shows this message.
					ToastUtils.ToastMessage(fragment.getActivity(),
							fragment.getString(R.string.no_more_data));
				}
			} catch (Exception e) {
				// Parse errors are only logged, so the list keeps its previous content.
				Logger.printThrowable(e);
			}
		}
	}
}
