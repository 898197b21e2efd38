/*
 * Orders reminders by time of day, hour first and minute second, so a list sorted with it runs
 * from earliest to latest.
 */
package com.mirelor.reminder.db;

import com.mirelor.reminder.db.bean.ModelReminder;

import java.util.Comparator;

/**
 * 按时间(时、分)排序提醒事项的比较器
 *
 */
class ReminderComparator implements Comparator<ModelReminder> {
    final ReminderManager manager;

    ReminderComparator(ReminderManager manager) {
        this.manager = manager;
    }

    /**
     * 比较大小
     *
     * @param aObj 对象一
     * @param bObj 对象二
     * @return 返回比较结果
     */
    @Override
    public int compare(ModelReminder aObj, ModelReminder bObj) {
        // Minutes decide only when the hours match: 8:05 against 8:30 gives -25, while 9:00
        // against 8:59 gives 1 from the hour difference alone.
        if (aObj.getHour() - bObj.getHour() == 0) {
            return aObj.getMinute() - bObj.getMinute();
        }
        return aObj.getHour() - bObj.getHour();
    }
}
