/*
 * Converts a wheel picker's result into an hour and a minute and passes them to the drug plan
 * activity's onTimeSet.
 */
package com.mirelor.reminder.main;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

class ReminderTimeListener implements WheelPickerDialog.OnResultListener {

    final ReminderDrugPlanActivity activity;

    ReminderTimeListener(ReminderDrugPlanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getResult(List<String> l) {

        // Entry 0 is the hour and entry 1 the minute, each parsed by NetworkUtils.StringParseInt;
        // a list with fewer than two entries makes get throw.
        int h = NetworkUtils.StringParseInt(l.get(0));
        int m = NetworkUtils.StringParseInt(l.get(1));
        activity.onTimeSet(h, m);
    }
}
