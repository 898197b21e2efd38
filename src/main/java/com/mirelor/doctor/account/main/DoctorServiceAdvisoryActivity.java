/*
 * Edits a doctor's weekly consultation schedule, held as seven lists of "HH:MM~HH:MM" strings with
 * Monday first, and shows it in an expandable list with one group per weekday. On creation the
 * schedule is read from the local account store for the advisory type; when no record exists, it
 * is requested from the server. Tapping a slot's start or end records which slot is targeted and
 * opens a time picker. The picked time, kept in the hour and minute fields, is checked against the
 * slot's other end and against the day's other slots before the string is rewritten. Leaving the
 * screen saves only after a time was set and every entry parses as a range; otherwise a discard
 * dialog is shown.
 */
package com.mirelor.doctor.account.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.NoStopTimePickerDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.AdvisoryExpandableAdapter;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAdvisoryInfo;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咨询时间设置
 */
public class DoctorServiceAdvisoryActivity extends BaseActivity implements TimePickerDialog.OnTimeSetListener, AdvisoryExpandableAdapter.AddTimeClickListener, AdvisoryExpandableAdapter.StartTimeClickListener,
        AdvisoryExpandableAdapter.EndTimeClickListener {

    /**
     * Log tag used when logging the tapped group and child and the uploaded schedule JSON.
     */
    static final String TAG = "DoctorServiceAdvisoryActivity";

    /**
     * 时间设置列表
     */
    ExpandableListView timeListView;
    /**
     * Application object that supplies the active user and the context for the Volley client.
     */
    private AppContext appContext;
    /**
     * 用户
     */
    User user;
    /**
     * 周一至周日时间设置标识
     */
    List<String> weekDays;
    /**
     * 星期设置,List<String>中每个项为时间，如09:00~10:00
     */
    List<List<String>> timeSlots;
    /**
     * 咨询服务的类型 2为图文咨询，其他为医院咨询
     */
    int advisoryType;
    /**
     * Store that saves the edited schedule; it is the same singleton that initData reads from.
     */
    AccountResolver advisoryDao;
    /**
     * Created once in initData and then only refreshed with notifyDataSetChanged, because it holds
     * references to the weekDays and timeSlots lists.
     */
    AdvisoryExpandableAdapter adapter;
    /**
     * 设置时间的对话框
     */
    private AlertDialog timePickerDialog;
    /**
     * Last time picked in onTimeSet. setStartTime, setEndTime and hasConflict read these fields
     * rather than taking parameters, so they must be set before those methods run.
     */
    private int hour;
    private int minute;
    /**
     * Group and child of the slot whose start or end is being edited; -1 means no pending edit.
     * The click handlers set one pair and clear the other, so each picker result applies to only
     * one end.
     */
    private int startGroup = -1;
    private int startChild = -1;
    private int endGroup = -1;
    private int endChild = -1;
    /**
     * 所有时间段是否有效
     */
    boolean valid = true;
    /**
     * 时间是否被修改过
     */
    boolean changed = false;

    /**
     * Zero-pads to two digits, so 5 becomes "05" and 12 stays "12"; any value of 10 or more is
     * returned unchanged.
     */
    private static String formatTime(int time) {
        return time >= 10 ? String.valueOf(time) : "0" + String.valueOf(time);
    }

    /**
     * Rejects a new start that is not strictly before the slot's current end, then delegates the
     * conflict check and the rewrite to replaceStartTime.
     */
    private void setStartTime(int startGroup, int startChild) {
        String oldTime = timeSlots.get(startGroup).get(startChild);
        String newTime = oldTime.replace("\"", "");
        // Takes the text after "~" and splits it on ":". If the end is still placeholder text and
        // does not yield exactly two parts, the ordering check is skipped.
        String[] endTimeStr = newTime.split("~")[1].split(":");
        boolean canStart = true;
        if (endTimeStr.length == 2) {
            int endHour = Integer.parseInt(endTimeStr[0]);
            int endMinute = Integer.parseInt(endTimeStr[1]);
            int endTime = endHour * 3600 + endMinute * 60;
            // Times are compared as seconds since midnight. For an end of 10:00 (36000), picking
            // 10:00 gives 36000 >= 36000, so a start equal to the end is rejected.
            if (hour * 3600 + minute * 60 >= endTime)
                canStart = false;
        }
        if (canStart) {
            replaceStartTime(startGroup, startChild, oldTime);
        } else {
            ToastUtils.ToastMessage(this, R.string.doctor_account_my_service_advisory_time_canot_start);
        }
        // Clears the target even when the edit is rejected, so a later onTimeSet call does not
        // reapply to this slot.
        this.startGroup = -1;
        this.startChild = -1;
    }

    /**
     * Rebuilds the slot from the picked start and the existing end, unless the new start overlaps
     * another slot on the same day.
     */
    private void replaceStartTime(int startGroup, int startChild, String oldTime) {
        if (hasConflict(startGroup, startChild, true)) {
            ToastUtils.ToastMessage(this, R.string.doctor_account_my_service_advisory_time_has);
        } else {
            // Keeps the "~" and everything after it. For "09:00~10:00" with 8:05 picked, this
            // gives "~10:00", and the result is "08:05~10:00".
            String endStr = oldTime.substring(oldTime.indexOf("~"));
            String startHour = formatTime(hour);
            String startMinute = formatTime(minute);
            // Removes and reinserts at the same index so the slot keeps its position in the day's
            // list.
            timeSlots.get(startGroup).remove(startChild);
            timeSlots.get(startGroup).add(startChild, (startHour + ":" + startMinute) + endStr);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation before removing one slot. The group and child indexes are read from
     * tags that the adapter stores on the clicked view.
     */
    final void showDeleteDialog(View clickedView) {
        final int group = (Integer) clickedView.getTag(R.id.tv_start_time);
        final int child = (Integer) clickedView.getTag(R.id.tv_end_time);
        Log.i(TAG, "group=" + group + ",child=" + child);
        // A child index of -1 marks a weekday header rather than a slot, so nothing can be
        // deleted.
        if (child == -1)
            return;
        final Dialog dialog = new Dialog(this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        Button qqButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        qqButton.setText(getResources().getString(R.string.cancel));
        Button sinaButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        sinaButton.setText(getResources().getString(R.string.sure));

        TextView contentTextView = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
        contentTextView.setText(R.string.doctor_account_my_service_advisory_time_del);

        // Left button only closes the dialog; the right button passes the indexes to the removal
        // listener.
        qqButton.setOnClickListener(new DismissDialogClickListener(this, dialog));

        sinaButton.setOnClickListener(new RemoveTimeClickListener(this, dialog, group, child));
        dialog.show();
    }

    /**
     * Replaces the whole schedule with seven per-day lists parsed from JSON array strings, given
     * in Monday-to-Sunday order. Each list is inserted at its weekday index, so later code can
     * rely on indexes 0 to 6.
     */
    final void loadTimeSlots(String timeMon, String timeTue, String timeWen, String timeThu, String timeFri, String timeSta, String timeSun) {
        // The lists are cleared first, because initData has already added seven empty lists and
        // the adds below would otherwise grow past seven.
        timeSlots.clear();
        List<String> monday = new ArrayList<>();
        // A null, empty or "[]" value leaves that day with an empty list.
        if (!TextUtils.isEmpty(timeMon) && !timeMon.equals("[]")) {
            try {
                JSONArray monTime = new JSONArray(timeMon);
                for (int i = 0; i < monTime.length(); i++) {
                    // Spaces are removed from each entry, so "09:00 ~ 10:00" is stored as
                    // "09:00~10:00", which is the form the "~" and ":" splitting expects.
                    monday.add(monTime.get(i).toString().replace(" ", ""));
                }
            } catch (JSONException e) {
                // On a parse error the failure is only logged; the day keeps any entries read
                // before it, and the remaining days are still loaded.
                Logger.printThrowable(e);
            }
        }
        timeSlots.add(0, monday);
        List<String> tuesday = new ArrayList<>();
        if (!TextUtils.isEmpty(timeTue) && !timeTue.equals("[]")) {
            try {
                JSONArray tueTime = new JSONArray(timeTue);
                for (int i = 0; i < tueTime.length(); i++) {
                    tuesday.add(tueTime.get(i).toString().replace(" ", ""));
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        timeSlots.add(1, tuesday);
        List<String> wednesday = new ArrayList<>();
        if (!TextUtils.isEmpty(timeWen) && !timeWen.equals("[]")) {
            try {
                JSONArray wedTime = new JSONArray(timeWen);
                for (int i = 0; i < wedTime.length(); i++) {
                    wednesday.add(wedTime.get(i).toString().replace(" ", ""));
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        timeSlots.add(2, wednesday);
        List<String> thursday = new ArrayList<>();
        if (!TextUtils.isEmpty(timeThu) && !timeThu.equals("[]")) {
            try {
                JSONArray thuTime = new JSONArray(timeThu);
                for (int i = 0; i < thuTime.length(); i++) {
                    thursday.add(thuTime.get(i).toString().replace(" ", ""));
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        timeSlots.add(3, thursday);
        List<String> friday = new ArrayList<>();
        if (!TextUtils.isEmpty(timeFri) && !timeFri.equals("[]")) {
            try {
                JSONArray friTime = new JSONArray(timeFri);
                for (int i = 0; i < friTime.length(); i++) {
                    friday.add(friTime.get(i).toString().replace(" ", ""));
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        timeSlots.add(4, friday);
        List<String> saturday = new ArrayList<>();
        if (!TextUtils.isEmpty(timeSta) && !timeSta.equals("[]")) {
            try {
                JSONArray staTime = new JSONArray(timeSta);
                for (int i = 0; i < staTime.length(); i++) {
                    saturday.add(staTime.get(i).toString().replace(" ", ""));
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        timeSlots.add(5, saturday);
        List<String> sunday = new ArrayList<>();
        if (!TextUtils.isEmpty(timeSun) && !timeSun.equals("[]")) {
            try {
                JSONArray sunTime = new JSONArray(timeSun);
                for (int i = 0; i < sunTime.length(); i++) {
                    sunday.add(sunTime.get(i).toString().replace(" ", ""));
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        timeSlots.add(6, sunday);
    }

    /**
     * 检查新设置的时间是否与同一天的其他时间段重叠
     */
    private boolean hasConflict(int group, int child, boolean isCheckStart) {
        boolean hasConflict = false;
        int currentTime;
        List<String> times = timeSlots.get(group);
        // Double quotes are stripped before splitting. The slot being edited still holds its old
        // times here; only the picked hour and minute are new.
        String adjustTimeStr = times.get(child).replace("\"", "");
        String[] adjustTime = adjustTimeStr.split("~");
        String[] adjustStart = adjustTime[0].split(":");
        String[] adjustEnd = adjustTime[1].split(":");

        // Compares the picked time with every other slot of the same day; the edited slot itself
        // and unparsable placeholder slots are skipped.
        for (int i = 0; i < times.size(); i++) {
            if (i == child)
                continue;
            String time = times.get(i);
            if (!isValidSlot(time))
                continue;
            String oldTimeStr = times.get(i).replace("\"", "");
            String[] oldTime = oldTimeStr.split("~");
            String[] oldStart = oldTime[0].split(":");
            String[] oldEnd = oldTime[1].split(":");
            int oldStartTime = Integer.parseInt(oldStart[0]) * 3600 + Integer.parseInt(oldStart[1]) * 60;
            int oldEndTime = Integer.parseInt(oldEnd[0]) * 3600 + Integer.parseInt(oldEnd[1]) * 60;
            // Converts the picked time to seconds, the same unit as the slot bounds.
            currentTime = hour * 3600 + minute * 60;
            if (isCheckStart) {
                if (adjustEnd.length == 2) {
                    int adjustEndTime = Integer.parseInt(adjustEnd[0]) * 3600 + Integer.parseInt(adjustEnd[1]) * 60;
                    // Flags a start change when this slot ends after the other slot and the new
                    // start is at or before the other slot's end. With another slot of 09:00~10:00
                    // and this slot ending at 11:00, a start of 09:30 (34200 <= 36000) conflicts,
                    // while 10:30 does not.
                    if (adjustEndTime > oldEndTime && currentTime <= oldEndTime)
                        hasConflict = true;
                } else {
                    // If the edited slot has no usable end yet, the check is only whether the new
                    // start falls inside the other slot, bounds included.
                    if (currentTime >= oldStartTime && currentTime <= oldEndTime)
                        hasConflict = true;
                }
            } else {
                if (adjustStart.length == 2) {
                    int adjustStartTime = Integer.parseInt(adjustStart[0]) * 3600 + Integer.parseInt(adjustStart[1]) * 60;
                    // Flags an end change when this slot starts before the other slot and the new
                    // end reaches the other slot's start. With this slot starting at 08:00 and
                    // another at 09:00~10:00, an end of 09:00 conflicts because the bound is
                    // inclusive.
                    if (adjustStartTime < oldStartTime && currentTime >= oldStartTime)
                        hasConflict = true;
                } else {
                    // If the edited slot has no usable start yet, the check is only whether the
                    // new end falls inside the other slot, bounds included.
                    if (currentTime >= oldStartTime && currentTime <= oldEndTime)
                        hasConflict = true;
                }
            }
            if (hasConflict)
                return true;
        }
        return hasConflict;
    }

    /**
     * A slot counts as valid when it has text on both sides of "~" and each side splits on ":"
     * into exactly two parts. The parts are not checked to be numbers.
     */
    private boolean isValidSlot(String timeStr) {
        boolean isValid = false;
        String replaced = timeStr.replace("\"", "");
        String[] time = replaced.split("~");
        // Guards against entries with no "~", which would otherwise fail at time[1].
        if (time.length < 2) {
            return false;
        }
        String[] startTime = time[0].split(":");
        String[] endTime = time[1].split(":");
        if (startTime.length == 2 && endTime.length == 2) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Mirror of setStartTime: rejects an end that is not strictly after the slot's start, then
     * delegates to replaceEndTime.
     */
    private void setEndTime(int endGroup, int endChild) {
        boolean canEnd = true;
        String oldTime = timeSlots.get(endGroup).get(endChild);
        String startStr = oldTime.replace("\"", "");
        String[] startTime = startStr.split("~")[0].split(":");
        if (startTime.length == 2) {
            int startHour = Integer.parseInt(startTime[0]);
            int startMinute = Integer.parseInt(startTime[1]);
            int startTimeInt = startHour * 3600 + startMinute * 60;
            // For a start of 09:00 (32400), picking 09:00 as the end gives 32400 >= 32400, so it
            // is rejected.
            if (startTimeInt >= hour * 3600 + minute * 60)
                canEnd = false;
        }
        if (canEnd) {
            replaceEndTime(endGroup, endChild, oldTime);
        } else {
            ToastUtils.ToastMessage(this, R.string.doctor_account_my_service_advisory_time_canot_start);
        }
        // Clears the end target whether or not the edit was accepted.
        this.endGroup = -1;
        this.endChild = -1;
    }

    private void replaceEndTime(int endGroup, int endChild, String oldTime) {
        if (hasConflict(endGroup, endChild, false)) {
            ToastUtils.ToastMessage(this, R.string.doctor_account_my_service_advisory_time_has);
        } else {
            // Keeps the start and the "~". For "09:00~10:00" with 11:30 picked, this gives
            // "09:00~", and the result is "09:00~11:30".
            String startStr = oldTime.substring(0, (oldTime.indexOf("~")) + 1);
            String endHour = formatTime(hour);
            String endMinute = formatTime(minute);
            timeSlots.get(endGroup).remove(endChild);
            timeSlots.get(endGroup).add(endChild, startStr + endHour + ":" + endMinute);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the weekday labels and seven empty day lists, loads any locally stored schedule, and
     * then attaches the adapter and expands every day. onCreate must create weekDays and timeSlots
     * before this runs.
     */
    private void initData() {
        weekDays.clear();
        weekDays.add(getString(R.string.monday));
        weekDays.add(getString(R.string.tuesday));
        weekDays.add(getString(R.string.wednesday));
        weekDays.add(getString(R.string.thursday));
        weekDays.add(getString(R.string.friday));
        weekDays.add(getString(R.string.saturday));
        weekDays.add(getString(R.string.sunday));
        // Adds one empty list per weekday so the list shows all seven days even while a server
        // request is pending.
        for (int i = 0; i < weekDays.size(); i++) {
            ArrayList<String> times = new ArrayList<>();
            timeSlots.add(times);
        }
        DoctorAdvisoryInfo info;
        // The local record is keyed by the user's sn and a type of "2" for picture-and-text
        // consultation or "3" otherwise.
        if (advisoryType == 2) {
            info = AccountResolver.getInstance(this).getDocAdvisoryInfoBySn(user.getSn(), "2");
        } else {
            info = AccountResolver.getInstance(this).getDocAdvisoryInfoBySn(user.getSn(), "3");
        }
        if (info != null) {
            loadTimeSlots(info.getMon(), info.getTue(), info.getWen(), info.getThu(), info.getFri(), info.getSta(), info.getSun());
        } else {
            // With no local record, the schedule is fetched asynchronously, and the empty lists
            // added above stay in place until then.
            requestFreeTime();
        }
        if (weekDays.size() > 0 && timeSlots.size() > 0) {
            if (adapter == null) {
                adapter = new AdvisoryExpandableAdapter(this, weekDays, timeSlots);
                adapter.setOnAddTimeClickListener(this);
                adapter.setOnStartTimeClickListener(this);
                adapter.setOnEndTimeClickListener(this);
                timeListView.setAdapter(adapter);
            } else
                adapter.notifyDataSetChanged();
            int size = adapter.getGroupCount();

            // Expands every weekday group so all slots are visible without tapping.
            for (int i = 0; i < size; i++) {
                timeListView.expandGroup(i);
            }
        }
    }

    /**
     * Fetches the stored schedule from the server for this advisory type. The response is handled
     * by AdvisoryInfoCallback.
     */
    private void requestFreeTime() {
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.ToastMessage(this, R.string.network_not_connected_tips);
        }
        if (user != null) {
            // Temporary users get no server request.
            if (user.isTemp())
                return;
            String url = AccountUrls.URL_DOCTOR_GET_FREE_TIME;
            HashMap<String, String> params = new HashMap<>();
            String type;
            // The server's "class" uses different codes from the local store: "1" for type 2 and
            // "2" for every other type.
            if (advisoryType == 2)
                type = "1";
            else
                type = "2";
            params.put("token", user.getAccessToken());
            params.put("class", type);
            VolleyNetClient httpClient = VolleyNetClient.getClient(appContext);
            httpClient.requestJsonData(url, params, new AdvisoryInfoCallback(this));
        }
    }

    /**
     * Shown when leaving with an incomplete slot. It offers to cancel and stay, or to exit without
     * saving.
     */
    private void showDiscardDialog() {
        final Dialog dialog = new Dialog(this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        Button qqButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        qqButton.setText(getResources().getString(R.string.cancel));
        Button sinaButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        sinaButton.setText(getResources().getString(R.string.sure));

        TextView contentTextView = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
        contentTextView.setText(R.string.doctor_account_my_service_advisory_time_do_not_save);

        qqButton.setOnClickListener(new CancelDiscardListener(this, dialog));

        sinaButton.setOnClickListener(new ExitDialogClickListener(this, dialog));

        // A dismiss listener is attached so the activity is notified however the dialog closes,
        // not only through its buttons.
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.show();
    }

    /**
     * Writes the schedule to the local store and then uploads it. Only entries that pass
     * isValidSlot are kept, so unfinished placeholder slots are dropped.
     */
    final void saveFreeTime() {
        // Nothing is saved unless onTimeSet ran at least once. Adding or deleting slots alone does
        // not set this flag.
        if (!changed)
            return;
        if (timeSlots.size() == 0) {
            return;
        }
        DoctorAdvisoryInfo info = new DoctorAdvisoryInfo();
        info.setSn(user.getSn());
        if (advisoryType == 2)
            info.setType("2");
        else
            info.setType("3");
        // Assumes the seven lists from initData or loadTimeSlots. Indexes 0 to 6 map Monday to
        // Sunday, matching loadTimeSlots.
        List<String> monday = timeSlots.get(0);
        JSONArray mon = new JSONArray();
        for (int i = 0; i < monday.size(); i++) {
            if (!isValidSlot(monday.get(i)))
                continue;
            mon.put(monday.get(i).replace("\"", ""));
        }
        // A day with no valid slots is stored as an empty string rather than "[]"; loadTimeSlots
        // treats both as empty.
        info.setMon(mon.length() == 0 ? "" : mon.toString());

        List<String> tuesday = timeSlots.get(1);
        JSONArray tue = new JSONArray();
        for (int i = 0; i < tuesday.size(); i++) {
            if (!isValidSlot(tuesday.get(i)))
                continue;
            tue.put(tuesday.get(i).replace("\"", ""));
        }
        info.setTue(tue.length() == 0 ? "" : tue.toString());

        List<String> wednesday = timeSlots.get(2);
        JSONArray wen = new JSONArray();
        for (int i = 0; i < wednesday.size(); i++) {
            if (!isValidSlot(wednesday.get(i)))
                continue;
            wen.put(wednesday.get(i).replace("\"", ""));
        }
        info.setWen(wen.length() == 0 ? "" : wen.toString());

        List<String> thursday = timeSlots.get(3);
        JSONArray thu = new JSONArray();
        for (int i = 0; i < thursday.size(); i++) {
            if (!isValidSlot(thursday.get(i)))
                continue;
            thu.put(thursday.get(i).replace("\"", ""));
        }
        info.setThu(thu.length() == 0 ? "" : thu.toString());

        List<String> friday = timeSlots.get(4);
        JSONArray fri = new JSONArray();
        for (int i = 0; i < friday.size(); i++) {
            if (!isValidSlot(friday.get(i)))
                continue;
            fri.put(friday.get(i).replace("\"", ""));
        }
        info.setFri(fri.length() == 0 ? "" : fri.toString());

        List<String> saturday = timeSlots.get(5);
        JSONArray sta = new JSONArray();
        for (int i = 0; i < saturday.size(); i++) {
            if (!isValidSlot(saturday.get(i)))
                continue;
            sta.put(saturday.get(i).replace("\"", ""));
        }
        info.setSta(sta.length() == 0 ? "" : sta.toString());

        List<String> sunday = timeSlots.get(6);
        JSONArray sun = new JSONArray();
        for (int i = 0; i < sunday.size(); i++) {
            if (!isValidSlot(sunday.get(i)))
                continue;
            sun.put(sunday.get(i).replace("\"", ""));
        }
        info.setSun(sun.length() == 0 ? "" : sun.toString());
        // The local record is updated before the network check, so the edit is kept on the device
        // even when offline or for temporary users.
        advisoryDao.updateDocAdvisoryInfo(info);

        // The upload uses the keys mon, tue, wed, thu, fri, sat and sun, each holding the filtered
        // array for that day.
        JSONObject data = new JSONObject();
        try {
            data.put("mon", mon);
            data.put("tue", tue);
            data.put("wed", wen);
            data.put("thu", thu);
            data.put("fri", fri);
            data.put("sat", sta);
            data.put("sun", sun);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        // Without a connection, the user only gets a toast and nothing is uploaded.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.ToastMessage(this, R.string.network_not_connected_tips);
            return;
        }
        if (user.isTemp())
            return;
        String url = AccountUrls.URL_DOCTOR_SET_FREE_TIME;
        HashMap<String, String> params = new HashMap<>();
        String type;
        // Same class mapping as requestFreeTime: "1" for type 2 and "2" otherwise.
        if (advisoryType == 2)
            type = "1";
        else
            type = "2";
        params.put("class", type);
        params.put("token", user.getAccessToken());
        params.put("data", data.toString());
        Log.i(TAG, data.toString());
        VolleyNetClient httpClient = VolleyNetClient.getClient(appContext);
        // The server response is handled by TelPriceSubmitCallback.
        httpClient.requestJsonData(url, params, new TelPriceSubmitCallback(this));
    }

    /**
     * Appends a placeholder slot made of the start and end prompt strings joined by "~". It is
     * replaced piece by piece as the user picks times.
     */
    @Override
    public void addClick(int group, View clickedView) {
        timeSlots.get(group).add(getString(R.string.doctor_account_my_service_advisory_time_start) + "~" +
                getString(R.string.doctor_account_my_service_advisory_time_end));
        adapter.notifyDataSetChanged();
    }

    /**
     * Targets the end of one slot, clears any pending start target, and opens a picker set to the
     * current time.
     */
    @Override
    public void endTimeClick(int group, int child, View clickedView) {
        // Only one picker is kept open; the previous one is dismissed before a new one replaces
        // the field.
        if (timePickerDialog != null)
            timePickerDialog.dismiss();
        startGroup = -1;
        startChild = -1;
        endGroup = group;
        endChild = child;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePickerDialog = new NoStopTimePickerDialog(this, this, hour, minute, true);
        timePickerDialog.show();
    }

    /**
     * Title-bar back: if any entry in any day fails isValidSlot, shows the discard dialog;
     * otherwise it saves and then leaves.
     */
    @Override
    public void onBackClick() {
        for (int i = 0; i < timeSlots.size(); i++) {
            List<String> times = timeSlots.get(i);
            for (String item : times) {
                if (!isValidSlot(item)) {
                    valid = false;
                }
            }
        }
        // Once any entry is found invalid, valid stays false. Nothing shown here sets it back to
        // true.
        if (valid) {
            saveFreeTime();
            super.onBackClick();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * Hardware back follows the same check, save and discard flow as onBackClick.
     */
    @Override
    public void onBackPressed() {
        for (int i = 0; i < timeSlots.size(); i++) {
            List<String> times = timeSlots.get(i);
            for (String item : times) {
                if (!isValidSlot(item)) {
                    valid = false;
                }
            }
        }
        if (valid) {
            saveFreeTime();
            super.onBackPressed();
        } else {
            showDiscardDialog();
        }
    }

    /**
     * Reads the advisory type, sets the title, gets the user and the store, creates the two lists,
     * and loads data. A long press on a list item is handled by ServiceItemLongClickListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_service_advisory);
        timeListView = (ExpandableListView) findViewById(R.id.elv_advisory);
        // Assumes the launching intent carries extras with an int "ADVISORY"; a value of 2 selects
        // the picture-and-text title and codes.
        advisoryType = getIntent().getExtras().getInt("ADVISORY");
        setTitle(advisoryType == 2 ? R.string.doctor_account_my_service_img_advisory_time :
                R.string.doctor_account_my_service_hospital_advisory_time);
        appContext = (AppContext) getApplicationContext();
        user = appContext.getActiveUser();
        advisoryDao = AccountResolver.getInstance(this);
        weekDays = new ArrayList<>();
        timeSlots = new ArrayList<>();
        initData();

        timeListView.setOnItemLongClickListener(new ServiceItemLongClickListener(this));
    }

    /**
     * Stores the picked time, then applies it to whichever slot end is targeted. At most one pair
     * is set, because each click handler clears the other pair.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        if (startGroup > -1 && startChild > -1)
            setStartTime(startGroup, startChild);
        if (endGroup > -1 && endChild > -1)
            setEndTime(endGroup, endChild);
        // Marks the schedule as changed even if the edit was rejected by the order or conflict
        // checks.
        changed = true;
    }

    /**
     * Targets the start of one slot, clears any pending end target, and opens a picker set to the
     * current time.
     */
    @Override
    public void startTimeClick(int group, int child, View clickedView) {
        if (timePickerDialog != null)
            timePickerDialog.dismiss();
        endGroup = -1;
        endChild = -1;
        startGroup = group;
        startChild = child;
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        timePickerDialog = new NoStopTimePickerDialog(this, this, hour, minute, true);
        timePickerDialog.show();
    }
}
