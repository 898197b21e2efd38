/*
 * Applies a wheel picker's three selections (a day label, then hour and minute strings) to
 * DataOperationActivity. A named day is parsed into year, month and day. The today label uses the
 * current date instead and refuses a time later than now.
 */
package com.mirelor.data.main;

import com.mirelor.R;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;

import java.util.Calendar;
import java.util.List;

class DateTimePickListener implements WheelPickerDialog.OnResultListener {
    final DataOperationActivity activity;

    DateTimePickListener(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getResult(List<String> select) {
        if(!activity.getString(R.string.mirelor_apricot_today).equals(select.get(0))) {
            List<Integer> ymd = NetworkUtils.getYearMonthDay(select.get(0), activity);
            // The date is applied only when the label splits into all three parts, but the time is
            // set either way.
            if(ymd.size() == 3) {
                activity.onDateSet(ymd.get(0).intValue(), ymd.get(1).intValue(), ymd.get(2).intValue(), true);
            }

            activity.onTimeSet(NetworkUtils.StringParseInt(select.get(1)), NetworkUtils.StringParseInt(select.get(2)));
        } else {
            Calendar c = Calendar.getInstance();
            // Calendar fields 1, 2 and 5 are year, zero-based month and day of month, so the month
            // is shifted into the range 1-12.
            activity.onDateSet(c.get(1), c.get(2) + 1, c.get(5), false);
            // Fields 11 and 12 are hour of day and minute. Example: at 14:30, picking 14:45 is
            // clamped to 14:30 with an error toast, while 13:50 is kept.
            if(NetworkUtils.StringParseInt(select.get(1)) > c.get(11) || NetworkUtils.StringParseInt(select.get(1)) == c.get(11) && NetworkUtils.StringParseInt(select.get(2)) > c.get(12)) {
                activity.onTimeSet(c.get(11), c.get(12));
                ToastUtils.ToastMessage(activity, R.string.data_table_add_data_error);
            } else {
                activity.onTimeSet(NetworkUtils.StringParseInt(select.get(1)), NetworkUtils.StringParseInt(select.get(2)));
            }
        }

        activity.updateDateText();
    }
}
