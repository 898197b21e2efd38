/*
 * Cancel button of the address picker dialog on the authentication screen. It only dismisses the
 * dialog, and the form fields are left as they were.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the address picker without taking its choice.
 */
class OnCancelClickListener implements View.OnClickListener {
    final DoctorAccountAuthenticationActivity activity;
    final Dialog dialog;

    OnCancelClickListener(DoctorAccountAuthenticationActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
