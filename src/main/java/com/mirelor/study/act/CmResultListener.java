/*
 * Parses the first value chosen in a wheel picker as an integer and shows it with a "cm" suffix in
 * the height row of the calculation detail screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 更新用户的身高
 */
class CmResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    CmResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }

    @Override
    public void getResult(List<String> list) {
        String cm = list.get(0);
        int h = NetworkUtils.StringParseInt(cm);
        activity.heightItem.setRightText(h + "cm");
    }
}
