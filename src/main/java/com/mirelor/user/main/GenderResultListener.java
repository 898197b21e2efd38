/*
 * Shows the gender picked in the wheel and stores it as a numeric code on the screen and in
 * userInfo.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.ui.views.WheelPickerDialog;

import java.util.List;

/**
 * 性别选择结果监听.
 */

class GenderResultListener implements WheelPickerDialog.OnResultListener {
    private final UserHealthInfo activity;

    GenderResultListener(UserHealthInfo activity) {
        this.activity = activity;
    }

    @Override
    public void getResult(List<String> result) {
        // Any value other than the exact sex_man string is saved as 2, so only the male label maps
        // to 1.
        String value = result.get(0);
        activity.genderLayout.setRightText(value);
        //设置值
        activity.gender = activity.getString(R.string.sex_man).equals(value) ?
                1 : 2;
        activity.userInfo.setGender(activity.gender);
    }
}
