/*
 * Closes the given dialog when clicked and does nothing else to DoctorAccountMyAccountActivity.
 * The dialog reference must be the dialog that owns this button.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

/**
 * Holds the activity and the dialog that the click dismisses.
 */
class DialogCancelClickListener implements View.OnClickListener {
    final DoctorAccountMyAccountActivity activity;
    final Dialog dialog;

    DialogCancelClickListener(DoctorAccountMyAccountActivity doctorAccountMyAccountActivity, Dialog dialog) {
        this.activity = doctorAccountMyAccountActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
