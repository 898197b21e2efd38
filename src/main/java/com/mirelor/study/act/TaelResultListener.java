/*
 * Shows the first wheel picker entry unparsed, with the 两 unit appended, in the wine weight row of
 * the calculation detail screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;

import java.util.List;

/**
 * 更新饮品的两数
 */
class TaelResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    TaelResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }
    @Override
    public void getResult(List<String> list) {
        String wineWeight = list.get(0);
        activity.wineWeightItem.setRightText(wineWeight + "两");
    }
}
