/*
 * Receives one page of the doctor's attended-meeting list and merges it into the activity's
 * meetings list. It uses the activity's page counter to tell a first load from a load-more. Both
 * outcomes first reset the activity's requesting flag and complete the pull-to-refresh view. A
 * non-empty "list" increments page; page 1 replaces the data with a new MeetingListAdapter, while
 * later pages append and notify. An empty "[]" list either shows the empty layout, when nothing
 * has loaded yet, or shows a no-more-data toast.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.MeetingListAdapter;
import com.mirelor.doctor.meeting.bean.MeetingModel;
import com.mirelor.doctor.meeting.bean.MeetingResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

class AttendListCallback implements JsonResponseListener<JSONObject> {

    /**
     * 要关联的核心Activity
     */
    final DoctorAccountAttendActivity activity;

    /**
     * 应用全局上下文
     */
    final AppContext context;

    /**
     * 加载参会列表完成回调处理
     * @param activity  要关联的核心Activity
     * @param context 应用全局上下文
     */
    AttendListCallback(DoctorAccountAttendActivity activity, AppContext context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void onError(String error) {
        activity.requesting = false;
        activity.attendListView.onRefreshComplete();
        ToastUtils.ToastMessage(context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.requesting = false;
        activity.attendListView.onRefreshComplete();
        Log.i(DoctorAccountAttendActivity.TAG, response.toString());
        // Only status 200 is handled; any other status ends here with no feedback beyond the
        // stopped refresh.
        int status = response.optInt("status");
        switch (status) {
            case 200:
                try {
                    String key = "list";
                    Log.i(DoctorAccountAttendActivity.TAG, response.optString(key));

                    String data = response.optString(key);
                    // The check is a plain text comparison. Anything other than the literal "[]"
                    // is parsed as a JSON object (not an array) and handed to
                    // MeetingResponse.fromObject.
                    if (!data.equals("[]")) {
                        JSONObject obj = new JSONObject(data);
                        MeetingResponse meetingResponse = MeetingResponse.fromObject(obj);

                        for (MeetingModel model : meetingResponse.getMeetingList()) {
                            Log.i(DoctorAccountAttendActivity.TAG, model.getSubject());
                        }

                        // page is incremented before it is tested, so it counts non-empty pages
                        // received. Starting from 0, the first page makes it 1 and takes the
                        // replace branch; the next makes it 2 and appends.
                        activity.page++;

                        if (activity.page == 1) {
                            activity.meetings.clear();
                            activity.meetings.addAll(meetingResponse.getMeetingList());
                            activity.adapter = new MeetingListAdapter(activity, activity.meetings, null);
                            activity.attendListView.setAdapter(activity.adapter);
                        } else {
                            activity.meetings.addAll(meetingResponse.getMeetingList());
                            activity.adapter.notifyDataSetChanged();
                        }
                        // BOTH enables pull-down refresh and pull-up loading once data is present.
                        activity.attendListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        // page still at 0 means no non-empty page has arrived yet, so the list is
                        // hidden in favor of noAttendLayout.
                        if (activity.page == 0) {
                            //没有数据
                            activity.attendListView.setVisibility(View.INVISIBLE);
                            activity.noAttendLayout.setVisibility(View.VISIBLE);
                        } else {
                            //没有更多数据
                            ToastUtils.ToastMessage(activity, activity.getString(R.string.no_more_data));
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, including any from MeetingResponse.fromObject, are only
                    // logged.
                    Logger.printThrowable(e);
                }
                break;
        }
    }
}
