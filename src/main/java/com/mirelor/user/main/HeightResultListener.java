/*
 * Reads the height picked in the wheel's first column as a whole number. It shows the height
 * followed by the column label and stores it on the screen and in userInfo.
 */
package com.mirelor.user.main;

import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.List;

/**
 * 身高监听.
 */

class HeightResultListener implements WheelPickerDialog.OnResultListener {
    private final UserHealthInfo activity;
    private final WheelColumn labelSelector;

    HeightResultListener(UserHealthInfo activity, WheelColumn labelSelector) {
        this.activity = activity;
        this.labelSelector = labelSelector;
    }

    @Override
    public void getResult(List<String> result) {
        String value = result.get(0);
        // For example, "170" becomes 170 and is shown as 170 followed by the wheel's label text.
        activity.height = NetworkUtils.StringParseInt(value);
        //设置信息数据-身高
        activity.heightLayout.setRightText(activity.height + labelSelector.getLabel());
        activity.userInfo.setHeight(activity.height);
    }
}
