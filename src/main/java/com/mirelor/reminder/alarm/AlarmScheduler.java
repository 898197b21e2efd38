/*
 * Registers and cancels broadcast alarms with AlarmManager that are delivered to ReminderReceive.
 * Each alarm is a PendingIntent matched by its action, request code and target, so the cancel
 * calls rebuild the action and code that the matching set call used. setAlarm(ModelReminder)
 * computes the next wall-clock time of a weekly or daily reminder and registers it under request
 * code 0. setAlarm(long, int) and setDelayedAlarm set one-off alarms under codes the caller
 * supplies. The alarmIntent field is shared: setAlarm(long, int), setDelayedAlarm and
 * cancelAlarm(int) change it in place without clearing earlier extras, while
 * setAlarm(ModelReminder) replaces it.
 */
package com.mirelor.reminder.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.mirelor.common.utils.DateUtils;
import com.mirelor.foodsport.db.model.TimePoint;
import com.mirelor.reminder.db.bean.ModelDrugPlan;
import com.mirelor.reminder.db.bean.ModelMonitorPlan;
import com.mirelor.reminder.db.bean.ModelReminder;
import com.mirelor.reminder.db.bean.ReminderType;

/**
 * 闹钟调度类 用于设置/取消指定的闹钟
 */
public class AlarmScheduler {

    private Context context;
    private AlarmManager alarmManager;
    private Intent alarmIntent;
    /**
     * Scratch value for the candidate time of each weekday in setAlarm(ModelReminder); it holds
     * the last candidate computed.
     */
    private long alarmTime;
    private int pendingCode;

    public AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmIntent = new Intent(context, ReminderReceive.class);
    }

    public void cancelAlarm() {
        // Matches the PendingIntent built by setAlarm(ModelReminder) when pendingCode equals that
        // call's request code 0, since the action and target class are the same; extras take no
        // part in the match.
        PendingIntent pi = PendingIntent.getBroadcast(context, pendingCode,
                new Intent(context, ReminderReceive.class).setAction("com.mirelor.reminder.broadcast"),
                PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);
    }

    public void cancelAlarm(int code) {
        Log.e(getClass().getName(), "取消闹铃");
        // The action mirrors what the set call for this code used. Monitor and launch codes come
        // from setAlarm(long, int) and 0 from setAlarm(ModelReminder). Any other code is treated
        // as a delayed alarm from setDelayedAlarm, which the dialog calls with a drug plan id.
        if (code == AlarmCode.MONITOR_ALARM_CODE.getId()) {
            alarmIntent.setAction("com.mirelor.reminder.after.meal");
        } else if (code == AlarmCode.LAUNCH_ALARM_CODE.getId()) {
            alarmIntent.setAction("com.mirelor.reminder.launch");
        } else if (code == 0) {
            alarmIntent.setAction("com.mirelor.reminder.broadcast");
        } else {
            alarmIntent.setAction("com.mirelor.reminder.delayed.alarm");
        }
        // FLAG_CANCEL_CURRENT also cancels any existing matching PendingIntent before the alarm
        // itself is removed.
        PendingIntent pi = PendingIntent.getBroadcast(context, code,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pi);
    }

    /**
     * 启用提醒
     *
     * @param reminder 需要启用的提醒
     */
    public void enableAlarm(ModelReminder reminder) {
        // 设置提醒
        Log.e("REMIND_TEMP_TAG", "34");
        setAlarm(reminder);
    }

    public void setAlarm(long after, int code) {
        // Only the monitor and launch codes set an action and type; any other code keeps whatever
        // action and type alarmIntent already carries.
        if (code == AlarmCode.MONITOR_ALARM_CODE.getId()) {
            alarmIntent.setAction("com.mirelor.reminder.after.meal");
            alarmIntent.putExtra("type", ReminderType.After_Meal.getTypeId());
        } else if (code == AlarmCode.LAUNCH_ALARM_CODE.getId()) {
            alarmIntent.setAction("com.mirelor.reminder.launch");
            alarmIntent.putExtra("type", ReminderType.Launch.getTypeId());
        }

        alarmIntent.putExtra("repeated", 1);

        Log.d(getClass().getName(), "--设置闹钟-" + after);
        PendingIntent sender = PendingIntent.getBroadcast(context, code,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // From API 19, set() may be deferred and batched, so setExact keeps the requested time.
        // RTC takes wall-clock millis and does not wake a sleeping device.
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC, after, sender);
        } else {
            alarmManager.set(AlarmManager.RTC, after, sender);
        }
    }

    /**
     * 设置定时闹钟
     *
     * @param reminder 设置的提醒
     */
    public void setAlarm(ModelReminder reminder) {

        long nowTime = System.currentTimeMillis();
        long thisWeekStartTime = DateUtils.getThisWeekStartTime();
        if (reminder == null) {
            return;
        }

        long nearestTime = Long.MAX_VALUE;

        // repeated is a 7-bit weekday mask in which bit i means day i counted from the week start.
        // 0 means a one-shot daily time. A negative value matches neither branch and leaves
        // nearestTime at Long.MAX_VALUE.
        if (reminder.getRepeated() > 0) {
            // 只处理已启用的星期
            for (int i = 0; i < 7; i++) {
                if (((reminder.getRepeated() >> i) & 1) > 0) {
                    // Example: repeated 5 (bits 0 and 2) at 08:30 gives weekStart plus 0 or 2 days
                    // plus 30,600,000 ms. A candidate already past moves on one week (604,800,000
                    // ms), and the smallest candidate wins.
                    alarmTime = thisWeekStartTime + i * 86400000L +
                            reminder.getHour() * 3600000L +
                            reminder.getMinute() * 60000L;
                    if (alarmTime <= nowTime) {
                        alarmTime += 604800000L;
                    }
                    if (alarmTime < nearestTime) {
                        nearestTime = alarmTime;
                    }
                }
            }
        }else if(reminder.getRepeated()==0){
            // One-shot: today at hour:minute, or the same time tomorrow if that moment has already
            // passed.
            nearestTime = DateUtils.getTodayStartTime() +
                    reminder.getHour() * 3600000L +
                    reminder.getMinute() * 60000L;
            if (nearestTime <= nowTime) {
                nearestTime += 86400000L;
            }
        }

        // A fresh intent drops the action and extras left on the shared intent by earlier calls.
        alarmIntent = new Intent(context, ReminderReceive.class);

        alarmIntent.putExtra("uid", reminder.getUid());
        alarmIntent.putExtra("did", reminder.getDid());
        alarmIntent.putExtra("type", reminder.getType().getTypeId());
        alarmIntent.putExtra("repeated", reminder.getRepeated());

        // Monitor reminders are cast to ModelMonitorPlan so their time point id can be added.
        if(reminder.getType().getTypeId()== ReminderType.Monitor.getTypeId()){
            TimePoint timePoint = ((ModelMonitorPlan)reminder).getTimePoint();
            alarmIntent.putExtra("timePoint", timePoint.getPointId());
        }
        alarmIntent.setAction("com.mirelor.reminder.broadcast");
        Log.d(getClass().getName(), "--设置闹钟-" + reminder.getHour() + "---" + reminder.getMinute() + "--");
        // Every reminder shares request code 0 and this action, so each call replaces the
        // previously scheduled reminder alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // 取消已设置的提醒
        alarmManager.cancel(pi);
        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC, nearestTime, pi);
        } else {
            alarmManager.set(AlarmManager.RTC, nearestTime, pi);
        }
    }

    public void setDelayedAlarm(long after, int code, ModelDrugPlan drugPlan, String text) {
        // The same values are written both as top-level extras and inside a Bundle stored under
        // "bundle".
        alarmIntent.setAction("com.mirelor.reminder.delayed.alarm");
        alarmIntent.putExtra("drugPlan", drugPlan);
        alarmIntent.putExtra("repeated", 1);
        alarmIntent.putExtra("text", text);

        Bundle bundle = new Bundle();
        bundle.putParcelable("drugPlan", drugPlan);
        bundle.putInt("repeated", 1);
        bundle.putString("text", text);

        alarmIntent.putExtra("bundle", bundle);

        Log.e(getClass().getName(), (System.currentTimeMillis() - after) + "--设置闹钟-");
        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this code and replaces its
        // extras, so delaying the same drug plan again moves its single alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, code,
                alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC, after, sender);
        } else {
            alarmManager.set(AlarmManager.RTC, after, sender);
        }
    }

}
