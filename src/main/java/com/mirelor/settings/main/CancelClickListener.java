/*
 * Closes the unit dialog of the settings screen without choosing a unit.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the unit dialog without choosing a unit.
 */
class CancelClickListener implements View.OnClickListener {

    final SettingsMainActivity activity;
    final Dialog dialog;

    CancelClickListener(SettingsMainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses; no unit setting is read or written here.
        dialog.dismiss();
    }
}
