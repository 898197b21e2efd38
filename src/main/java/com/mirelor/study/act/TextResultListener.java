/*
 * Copies the first wheel picker entry, unparsed, into the gender row of the calculation detail
 * screen.
 */
package com.mirelor.study.act;

import com.mirelor.common.ui.views.WheelPickerDialog;

import java.util.List;

class TextResultListener implements WheelPickerDialog.OnResultListener {
    final CalculateDetailActivity activity;

    TextResultListener(CalculateDetailActivity context) {
        this.activity = context;
    }

    @Override
    public void getResult(List<String> list) {
        String gender = list.get(0);
        activity.genderItem.setRightText(gender);
    }

}
