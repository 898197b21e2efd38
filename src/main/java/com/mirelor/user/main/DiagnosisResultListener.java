/*
 * Handles the year chosen in the diagnosis wheel. It parses the year and converts it to a time
 * through DateUtils. It shows the getYearLong value followed by the column label, and stores the
 * time on the screen and in userInfo.
 */
package com.mirelor.user.main;

import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

class DiagnosisResultListener implements WheelPickerDialog.OnResultListener {
    private final UserHealthInfo activity;
    private final WheelColumn labelSelector;

    DiagnosisResultListener(UserHealthInfo activity, WheelColumn labelSelector) {
        this.activity = activity;
        this.labelSelector = labelSelector;
    }

    @Override
    public void getResult(List<String> result) {
        String value = result.get(0);
        // Only the first column of the result is read, and it must hold the year as text.
        int year = NetworkUtils.StringParseInt(value);
        activity.diagnosisDate = DateUtils.changeYearToMills(year);
        activity.diagnosisLayout.setRightText(DateUtils.getYearLong(activity.diagnosisDate, false) + labelSelector.getLabel());
        activity.userInfo.setDiagnosis(activity.diagnosisDate);
    }
}
