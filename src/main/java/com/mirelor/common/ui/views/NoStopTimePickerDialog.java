/*
 * A TimePickerDialog whose onStop has an empty body, so the base dialog's own stop handling does
 * not run when the dialog stops.
 */
package com.mirelor.common.ui.views;

import android.app.TimePickerDialog;
import android.content.Context;

public class NoStopTimePickerDialog extends TimePickerDialog{
    public NoStopTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minuteOfHour,
                                  boolean is24HourView) {
        super(context, callBack, hourOfDay, minuteOfHour, is24HourView);
    }

    @Override
    protected void onStop() {
    }
}
