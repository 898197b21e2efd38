/*
 * Parses the first wheel picker entry as an integer and writes the number as plain text into the
 * age row, the same row the count listener fills.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 更新用户的年龄
 */
class ValueResultListener implements WheelPickerDialog.OnResultListener {

    final CalculateDetailActivity activity;

    ValueResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> list) {
        String age = list.get(0);
        int a = NetworkUtils.StringParseInt(age);
        activity.ageItem.setRightText(String.valueOf(a));
    }
}
