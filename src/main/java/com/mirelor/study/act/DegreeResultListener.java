/*
 * Parses the first wheel picker value as an integer and shows it followed by a degree sign in the
 * wine degree row of the calculation detail screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 更新度数
 */
class DegreeResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    DegreeResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> list) {
        String value = list.get(0);
        int degree = NetworkUtils.StringParseInt(value);
        activity.wineDegreeItem.setRightText(degree + "°");
    }
}
