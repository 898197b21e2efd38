/*
 * Timer task that computes the time left until the fragment's reminderTime, formats it as HH:MM:SS
 * and posts it to the fragment's handler as message 0. When time runs out, it cancels the
 * fragment's timer and posts message 5 instead. If the remaining time is over two hours, it first
 * moves the reminder to now plus two hours, saves the previous and new reminder times in
 * preferences, and re-arms the monitor alarm.
 */
package com.mirelor.general;

import android.os.Message;
import android.util.Log;

import com.mirelor.reminder.alarm.AlarmCode;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
    final RecordFragment fragment;

    CountdownTask(RecordFragment recordFragment) {
        super();
        fragment = recordFragment;
    }

    @Override
    public void run() {

        // 获取设定的提醒时间与当前时间差
        long surplus = fragment.reminderTime - System.currentTimeMillis();
        if(fragment.SURPLUS_TIME == 60 * 60 * 1000 * 2){
            fragment.SURPLUS_TIME = surplus;
        }
        // 如果大于2小时，则置为2小时，只适用于手机时间改到晚于2小时的异常原因造成时间计算不正常
        if(surplus > 60 * 60 * 1000 * 2){
            // 重设提醒时间
            fragment.reminderTime = System.currentTimeMillis() + (60 * 60 * 1000 * 2);
            // 保存上一次提醒时间
            fragment.preferences.setPreReminderTime(fragment.currentSn, "pre_reminder_period_time",
                    fragment.preferences.getReminderTime(fragment.currentSn, "reminder_period_time"));
            // 重新设置此次提醒时间
            fragment.preferences.setReminderTime(fragment.currentSn, "reminder_period_time",fragment.reminderTime);
            // 关闭定时测量定时器
            fragment.alarmManager.cancelAlarm(AlarmCode.MONITOR_ALARM_CODE.getId());
            // 重新设置定时器
            Log.e("REMIND_TEMP_TAG", "174");
            fragment.alarmManager.setAlarm(fragment.reminderTime, AlarmCode.MONITOR_ALARM_CODE.getId());

            fragment.SURPLUS_TIME = 60 * 60 * 1000 * 2;
        }
        fragment.SURPLUS_TIME = surplus;
        Message message;
        // 时间大于0, 显示时间
        if (surplus >= 0) {
            // For a surplus of 3,723,000 ms this builds 01:02:03. 3,723,000 / 3,600,000 gives 1
            // hour. The remainder 123,000 / 60,000 gives 2 minutes, and 3,000 / 1,000 gives 3
            // seconds. Each part is padded to two digits.
            StringBuilder sb = new StringBuilder();
            // 时
            sb.append(surplus / (1000 * 60 * 60) < 10 ? "0" + surplus / (1000 * 60 * 60)
                    : surplus / (1000 * 60 * 60)).append(":");
            // 分
            sb.append(surplus % (1000 * 60 * 60) / (1000 * 60) < 10 ? "0" + surplus % (1000 * 60 * 60) / (1000 * 60)
                    : surplus % (1000 * 60 * 60) / (1000 * 60)).append(":");
            // 秒
            sb.append(surplus % (1000 * 60) / 1000 < 10 ? "0" + surplus % (1000 * 60) / 1000
                    : surplus % (1000 * 60) / 1000);
            // 获得显示时间字符串
            String timeStr = sb.toString();
            // 通过Handle,发送信息
            message = fragment.handler.obtainMessage(0, timeStr);

        } else {
            // 时间已经小于0了, 并停止timer
            if (fragment.timer != null) {
                // Cancelling from inside run stops any further runs. The field is then cleared so
                // later null checks see no timer.
                fragment.timer.cancel();
                fragment.timer = null;
            }
            message = fragment.handler.obtainMessage(5);
        }
        // 发送 Message
        message.sendToTarget();

    }
}
