/*
 * Confirm button of the authentication screen's leave dialog. It closes the dialog and then
 * finishes the activity, dropping the unsubmitted form.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

/**
 * Confirms leaving the form without submitting it.
 */
class LeaveSureClickListener implements View.OnClickListener {
    final DoctorAccountAuthenticationActivity activity;
    final Dialog dialog;

    LeaveSureClickListener(DoctorAccountAuthenticationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before finish, so the dialog's window is closed while its activity still
        // exists.
        dialog.dismiss();
        activity.finish();
    }
}
