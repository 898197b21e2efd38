/*
 * Closes the given dialog when clicked and does nothing else to DoctorAccountManagerActivity. The
 * dialog reference must be the dialog that owns this button.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

/**
 * Holds the activity and the dialog that the click dismisses.
 */
class DialogDismissClickListener implements View.OnClickListener {
    final DoctorAccountManagerActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(DoctorAccountManagerActivity doctorAccountManagerActivity, Dialog dialog) {
        this.activity = doctorAccountManagerActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
