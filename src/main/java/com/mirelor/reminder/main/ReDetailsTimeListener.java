/*
 * Converts a wheel picker's result into an hour and a minute and hands them to the details
 * screen's onTimeSet.
 */
package com.mirelor.reminder.main;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

class ReDetailsTimeListener implements WheelPickerDialog.OnResultListener {

    final ReDetails details;

    ReDetailsTimeListener(ReDetails details) {
        this.details = details;
    }

    @Override
    public void getResult(List<String> l) {

        // Entry 0 is taken as the hour and entry 1 as the minute; a list with fewer than two
        // entries makes get throw.
        int h = NetworkUtils.StringParseInt(l.get(0));
        int m = NetworkUtils.StringParseInt(l.get(1));
        details.onTimeSet(h, m);
    }
}
