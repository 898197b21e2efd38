/*
 * Keeps the date wheels consistent after each scroll. It copies the three wheel values into the
 * dialog, pulls a date in the current year back so it is no later than today, and rebuilds the day
 * wheel when the month length changes.
 */
package com.mirelor.common.ui.views;

import com.mirelor.common.utils.NetworkUtils;

class DateWheelScrollListener implements OnWheelScrollListener {

    final DateWheelDialog dialog;

    DateWheelScrollListener(DateWheelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public void onScrollingFinished(WheelView wheel) {
        dialog.selectedYear = dialog.getSelectValue(dialog.yearWheel, dialog.yearAdapter);

        dialog.selectedMonth = dialog.getSelectValue(dialog.monthWheel, dialog.monthAdapter);

        dialog.selectedDay = dialog.getSelectValue(dialog.dayWheel, dialog.dayAdapter);

        if (dialog.selectedYear == dialog.currentYear) {
            // Any month at or after today's month snaps to today's month, and a later day then
            // snaps to today.
            if (dialog.selectedMonth >= dialog.currentMonth) {
                dialog.monthWheel.setCurrentItem(dialog.monthAdapter.getIndex(dialog.currentMonth));
                if (dialog.selectedDay > dialog.currentDay) {
                    dialog.dayWheel.setCurrentItem(dialog.dayAdapter.getIndex(dialog.currentDay));
                }
            }
        }
        /** *当月改变时修改当前月的天数 */
        if (dialog.daysInMonth != NetworkUtils.getDay(dialog.selectedYear,
                dialog.selectedMonth)) {
            dialog.daysInMonth = NetworkUtils.getDay(dialog.selectedYear,
                    dialog.selectedMonth);
            dialog.dayAdapter = new NumberWheelAdapter(1, dialog.daysInMonth);
            // selectedDay still holds the old day here; if getDay returns 28 and selectedDay is
            // 31, the wheel moves to the last day, 28.
            dialog.dayWheel.setAdapter(dialog.dayAdapter);

            // 从2月份换到大月份时,判断天数是否需要调整
            if (dialog.daysInMonth < dialog.selectedDay)
                dialog.dayWheel.setCurrentItem(dialog.dayAdapter.getIndex(dialog.daysInMonth));
        }
    }
}
