/*
 * Parses the first value chosen in a wheel picker as an integer and writes it back as plain digits
 * into the age row of the calculation detail screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 更新用户的年龄
 */
class CountResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    CountResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> list) {
        String count = list.get(0);
        int c = NetworkUtils.StringParseInt(count);
        activity.ageItem.setRightText(String.valueOf(c));
    }
}
