/*
 * A HideDayDatePickerDialog that keeps the DatePickerFragment that created it. It overrides onStop
 * with an empty body, so the parent's onStop is never run.
 */
package com.mirelor.common.ui.fragments;

import android.app.DatePickerDialog;
import android.content.Context;

import com.mirelor.common.ui.views.HideDayDatePickerDialog;

class DatePickerDialogWithFragment extends HideDayDatePickerDialog {

    final DatePickerFragment fragment;
    
    DatePickerDialogWithFragment(DatePickerFragment fragment,  Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth){
        super(context,callBack,year,monthOfYear,dayOfMonth);
        this.fragment = fragment;
    }
    
    @Override
    protected void onStop() {
        
    }
}
