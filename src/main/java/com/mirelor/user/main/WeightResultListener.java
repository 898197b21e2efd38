/*
 * Parses the weight picked in the wheel's first column as a whole number. It shows the weight
 * followed by the column label and stores it on the screen and in userInfo, so "65" is saved as
 * 65.
 */
package com.mirelor.user.main;

import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

class WeightResultListener implements WheelPickerDialog.OnResultListener {
    private final UserHealthInfo activity;
    private final WheelColumn labelSelector;

    WeightResultListener(UserHealthInfo activity, WheelColumn labelSelector) {
        this.activity = activity;
        this.labelSelector = labelSelector;
    }

    @Override
    public void getResult(List<String> result) {
        String value = result.get(0);
        activity.weight = NetworkUtils.StringParseInt(value);
        activity.weightLayout.setRightText(activity.weight + labelSelector.getLabel());
        activity.userInfo.setWeight(activity.weight);
    }
}
