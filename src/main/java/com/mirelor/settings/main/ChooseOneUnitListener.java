/*
 * Handles the choice of glucose unit 1 in a dialog: it closes the dialog, records 1 as the pending
 * unit and uploads it unless it already matches.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.view.View;

/**
 * 点击选择血糖单位
 *
 */
class ChooseOneUnitListener implements View.OnClickListener {

    final SettingsMainActivity activity;
    final Dialog dialog;

    ChooseOneUnitListener(SettingsMainActivity activity, Dialog dialog) {
        this.activity   = activity;
        this.dialog     = dialog;
    }
    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.pendingUnit = 1;
        // When unitState is already 1 nothing is sent; with unitState 0 the click leads to
        // uploadGlucoseUnit(1).
        if (activity.unitState == activity.pendingUnit || activity.pendingUnit == -1) {
            return;
        }
        activity.uploadGlucoseUnit(activity.pendingUnit);
    }
}
