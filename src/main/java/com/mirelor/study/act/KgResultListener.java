/*
 * Takes the first wheel picker entry, converts it with StringParseInt and shows the number plus
 * "kg" in the weight row of the calculation detail screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 更新用户的体重
 */
class KgResultListener implements WheelPickerDialog.OnResultListener {

    final CalculateDetailActivity activity;

    KgResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> list) {
        String kg = list.get(0);
        int w = NetworkUtils.StringParseInt(kg);
        activity.weightItem.setRightText(w + "kg");
    }
}
