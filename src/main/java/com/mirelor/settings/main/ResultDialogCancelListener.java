/*
 * Closes the result dialog of the compatibility test without uploading anything.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the result dialog of the compatibility test.
 */
class ResultDialogCancelListener implements View.OnClickListener {

    final SettingCompatibilityTest owner;
    final Dialog dialog;

    ResultDialogCancelListener(SettingCompatibilityTest owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only dismisses the dialog.
        dialog.dismiss();
    }
}
