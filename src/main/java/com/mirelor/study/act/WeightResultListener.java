/*
 * Parses the first entry of the wheel picker result as an integer and displays it with a "kg"
 * suffix in the weight row of the calculation detail screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 处理返回的体重
 */
class WeightResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    WeightResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> result) {
        String kg = result.get(0);
        int weight = NetworkUtils.StringParseInt(kg);
        activity.weightItem.setRightText(weight + "kg");
    }
}
