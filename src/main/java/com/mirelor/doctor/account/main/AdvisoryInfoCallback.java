/*
 * Handles the server reply to a request for a doctor's weekly advisory schedule. On a reply whose
 * "state" is 200, it parses the per-day strings out of "data" and saves them through the
 * activity's advisoryDao. It then has the activity load the time slots, and binds or refreshes the
 * expandable list and expands every group. A failed request only shows a toast with the error
 * text. All state read or written here (user, advisoryType, adapter, weekDays, timeSlots,
 * timeListView) lives on the DoctorServiceAdvisoryActivity passed in.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.AdvisoryExpandableAdapter;
import com.mirelor.doctor.account.db.bean.DoctorAdvisoryInfo;

import org.json.JSONException;
import org.json.JSONObject;

class AdvisoryInfoCallback implements JsonResponseListener<JSONObject> {

    /**
     * 要关联的核心Activity
     */
    final DoctorServiceAdvisoryActivity activity;

    /**
     *加载服务信息回调处理
     * @param activity 要关联的核心Activity
     */
    AdvisoryInfoCallback(DoctorServiceAdvisoryActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        Log.i(DoctorServiceAdvisoryActivity.TAG, response.toString());
        int status = response.optInt("state");
        // Any other state value ends the callback silently: nothing is saved and the list is left
        // as it was.
        if (status == 200) {
            DoctorAdvisoryInfo info = new DoctorAdvisoryInfo();
            info.setSn(activity.user.getSn());
            // Only advisoryType 2 is stored as type "2"; every other value is stored as "3".
            info.setType(activity.advisoryType == 2 ? "2" : "3");
            String data = response.optString("data");
            Log.i(DoctorServiceAdvisoryActivity.TAG, data);
            try {
                // "data" is itself a JSON string. If the key is missing, optString yields an empty
                // string, the JSONObject constructor throws, and nothing is saved or shown.
                JSONObject obj = new JSONObject(data);
                String mon = obj.optString("mon");
                String tue = obj.optString("tue");
                String wed = obj.optString("wed");
                String thu = obj.optString("thu");
                String fri = obj.optString("fri");
                String sat = obj.optString("sat");
                String sun = obj.optString("sun");
                info.setMon(mon);
                info.setTue(tue);
                info.setWen(wed);
                info.setThu(thu);
                info.setFri(fri);
                info.setSta(sat);
                info.setSun(sun);
                activity.advisoryDao.updateDocAdvisoryInfo(info);
                activity.loadTimeSlots(mon, tue, wed, thu, fri, sat, sun);

                // Nothing is bound or expanded unless both weekDays and timeSlots are non-empty.
                // The adapter is created only on the first such load, with the activity as its
                // add, start and end time listener; later loads reuse it and only notify.
                if (activity.weekDays.size() > 0 && activity.timeSlots.size() > 0) {
                    if (activity.adapter == null) {
                        activity.adapter = new AdvisoryExpandableAdapter(activity, activity.weekDays, activity.timeSlots);
                        activity.adapter.setOnAddTimeClickListener(activity);
                        activity.adapter.setOnStartTimeClickListener(activity);
                        activity.adapter.setOnEndTimeClickListener(activity);
                        activity.timeListView.setAdapter(activity.adapter);
                    } else {
                        activity.adapter.notifyDataSetChanged();
                    }

                    // Every group is expanded after each load, so all days show their time slots
                    // open rather than collapsed.
                    int groupCount = activity.adapter.getGroupCount();
                    for (int x = 0; x < groupCount; x++) {
                        activity.timeListView.expandGroup(x);
                    }
                }

            } catch (JSONException e) {
                // A malformed "data" string is only logged and the user sees no message.
                Logger.printThrowable(e);
            }
        }
    }
}
