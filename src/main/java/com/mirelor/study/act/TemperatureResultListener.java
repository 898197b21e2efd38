/*
 * Parses the first wheel picker entry as an integer and shows it with a degree sign, writing to
 * the same wine degree row that the degree picker listener updates.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

class TemperatureResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    TemperatureResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> list) {
        String temperature = list.get(0);
        int tem = NetworkUtils.StringParseInt(temperature);
        activity.wineDegreeItem.setRightText(tem + "°");
    }

}
