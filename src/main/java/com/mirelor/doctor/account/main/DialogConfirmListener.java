/*
 * Writes the pair chosen on two wheels into the authentication screen's address item as
 * province·city, then closes the dialog.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.common.ui.views.WheelView;

class DialogConfirmListener implements View.OnClickListener {
    final DoctorAccountAuthenticationActivity activity;
    final WheelView hourWheel;
    final WheelView minuteWheel;
    final Dialog dialog;

    DialogConfirmListener(DoctorAccountAuthenticationActivity activity, WheelView hourWheel,
                          WheelView minuteWheel, Dialog dialog) {
        this.activity = activity;
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // hourWheel's index picks both the province name and the city list, and minuteWheel's
        // index picks within that list; e.g. indexes 2 and 0 give provinceNames[2] + "·" +
        // cityNames[2][0].
        int position = hourWheel.getCurrentItem();
        activity.addressItem.setContent(activity.provinceNames.get(position) + "·"
                + activity.cityNames.get(position)
                .get(minuteWheel.getCurrentItem()));
        dialog.dismiss();
    }
}
