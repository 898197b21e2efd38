/*
 * Takes the first entry of the wheel picker result, converts it with StringParseInt and shows the
 * number plus "cm" in the height row of the calculation detail screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 处理返回的身高值
 */
class HeightResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    HeightResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> list) {
        String h = list.get(0);
        int height = NetworkUtils.StringParseInt(h);
        activity.heightItem.setRightText(height + "cm");
    }

}
