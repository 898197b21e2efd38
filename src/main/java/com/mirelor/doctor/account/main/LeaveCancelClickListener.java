/*
 * Cancel button of the authentication screen's leave dialog. It dismisses only the dialog, so the
 * form and its input stay as they were.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the leave dialog and stays on the form.
 */
class LeaveCancelClickListener implements View.OnClickListener {
    final DoctorAccountAuthenticationActivity activity;
    final Dialog dialog;

    LeaveCancelClickListener(DoctorAccountAuthenticationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
