package com.mirelor.reminder.alarm;

import com.mirelor.reminder.db.bean.ReminderType;

/**
 * Request codes of the alarms set through AlarmScheduler.setAlarm(long, int): the after-meal
 * monitor alarm and the launch alarm, each the id of its reminder type.
 */
public enum AlarmCode {
    MONITOR_ALARM_CODE(ReminderType.After_Meal.getTypeId()),
    LAUNCH_ALARM_CODE(ReminderType.Launch.getTypeId());

    private final int id;

    AlarmCode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
